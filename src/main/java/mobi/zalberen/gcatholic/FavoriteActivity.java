/*
 * Lists the user's saved favorites, loading them off the UI thread and letting a row be opened or
 * removed. queryFavorite fetches the list on a worker thread and posts what 0 to ThisHandler,
 * which rebuilds the adapter and shows the empty-state label when nothing is saved. FavoriteHandle
 * is passed to the adapter and treats a what 0 message as a removal request whose arg1 is the row
 * index. After confirmation it deletes the entry and runs queryFavorite again. Row taps return to
 * MainActivity with the row's ID.
 */
package mobi.zalberen.gcatholic;

import Adapter.FavoriteListViewAdapter;

import Util.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FavoriteActivity extends Activity {
	private ImageButton backBtn_favorite;
	private ListView favoriteListView;
	private String languageFavorite , mapType;
	private FavoriteListViewAdapter favoriteListViewadapter;
	/**
	 * Replaced by each worker load and read on the UI thread by the handlers and the click
	 * listener. It stays null until the first load finishes.
	 */
	private List<Map<String,String>> favoritelist;
	private TextView no_favorite_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		languageFavorite = Util.readPreferences(this,"language");
		mapType= Util.readPreferences(this,"mapType");
		favoriteListView=(ListView)findViewById(R.id.FavoriteListView);
		backBtn_favorite=(ImageButton)findViewById(R.id.leftBtn);
		no_favorite_tv = (TextView) findViewById(R.id.no_favorite_tv);
		backBtn_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		});
		
		favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(FavoriteActivity.this, MainActivity.class);
				// Position matches favoritelist, from which the adapter was built.
				intent.putExtra("queryID", favoritelist.get(position).get("ID"));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});

        queryFavorite();

	}
    Handler ThisHandler = new Handler(){


        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                if(favoritelist.size()==0){
                    //no_favorite
                    no_favorite_tv.setVisibility(View.VISIBLE);
                }else
                {
                    no_favorite_tv.setVisibility(View.GONE);
                }
                // A new adapter is built on every load, so a removal shows up by replacing the
                // whole list.
                favoriteListViewadapter = new FavoriteListViewAdapter(FavoriteActivity.this , FavoriteHandle,favoritelist);

                favoriteListView.setAdapter(favoriteListViewadapter);
            }
        }

    };
    private Handler FavoriteHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what== 0){
                // arg1 is read as a row index, so arg1 2 targets the third favorite shown.
                final String queryFID = favoritelist.get(msg.arg1).get("ID");
                // Removal is offered only while the entry still exists in storage; otherwise no
                // dialog opens.
                if(Util.isFavoriteExist(FavoriteActivity.this,queryFID)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
                    builder.setMessage("是否確定取消我的最愛？")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Util.delFavorite(FavoriteActivity.this, queryFID);
                                    // Reloading refreshes both the list and the empty-state label
                                    // after the delete.
                                    queryFavorite();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    };

    private void queryFavorite(){
        Util.createProgressDialog(this);

        new Thread(){
			public void run(){
				try {
					favoritelist = Util.QueryFavorite(FavoriteActivity.this, languageFavorite);
					Message msg = new Message();
                    msg.what = 0;
                    ThisHandler.sendMessage(msg);
				} catch (Exception e) {
					// On an exception no message is posted, so the list and label keep their
					// previous state, while finally still closes the progress dialog.
					e.printStackTrace();
				} finally {
					Util.mProgressDialog_info.dismiss();

				}

			}
		}.start();

	}

    /**
     * Builds a notice with a single button that only closes it.
     */
    private void showDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("溫馨提示");
        builder.setMessage("列表空空如也，請去添加吧");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
