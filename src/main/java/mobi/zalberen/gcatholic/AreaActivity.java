/*
 * Shows the results of a search passed in the launching intent, loading them on a worker thread
 * and handing them to the UI thread through a Handler message with what 1. For the SearchSite type
 * the rows are narrowed to site IDs stored in a local file, while other types show every row.
 * Tapping a row reopens MainActivity with that row's ID, and the back button closes this screen
 * with a slide transition.
 */
package mobi.zalberen.gcatholic;

import Adapter.AreaListViewAdapter;

import Util.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talderio.dialog.impl.DialogLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AreaActivity extends Activity{
	
	private ListView areaLv;
	private String languageArea , mapType;
	private ImageButton leftBtn;
	private List<Map<String,String>> AreaAllList = new ArrayList<>();
	private AreaListViewAdapter areahListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		languageArea= Util.readPreferences(this,"language");
		mapType= Util.readPreferences(this,"mapType");
		areaLv=(ListView)findViewById(R.id.areaLv);
		leftBtn=(ImageButton)findViewById(R.id.leftBtn);
		Intent intent =getIntent();
		final String receiveQuery= intent.getStringExtra("query");
		final String receiveType= intent.getStringExtra("type");
		// Opened here and closed by the worker's finally block.
		Util.createProgressDialog(this);

		new Thread(){
			public void run(){
				try {
					final List<Map<String,String>> list = loadData(receiveQuery);
					if("SearchSite".equals(receiveType)) {
						//讀取去掉重複值的ID
						List<Map<String, String>> IDlist = Util.readMassList(AreaActivity.this, "listSiteIDs.txt");
						AreaAllList = new ArrayList<>();
						String strID = "";
						// The loop keeps only the last entry's ID value, so a final entry with ID
						// "3,7,12" gives IDStrs {"3","7","12"}.
						for (Map<String, String> map1 : IDlist) {
							strID = map1.get("ID");
						}
						String[] IDStrs = strID.split(",");
						//list 只放上和ID重複的值
						for (Map<String, String> map : list) {
							// A row is kept when its pID is one of those IDs, so in the example
							// above a row with pID 5 is dropped.
							if (Arrays.asList(IDStrs).contains(map.get("pID"))) {
								AreaAllList.add(map);
							}
						}
					}else{
						AreaAllList = list;
					}
					Message msg = new Message();
					msg.what= 1;
					AreaHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed search shows the no-result prompt rather than an empty screen.
					AreaHandler.sendEmptyMessage(1);
				} finally {
					// Runs on success and on failure, so the progress dialog always closes.
					Util.mProgressDialog_info.dismiss();
					Util.mProgressDialogLoading= false;
				}
			}
		}.start();

		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
				
			}
		});
		
		areaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes AreaAllList because the adapter was built from that same list.
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the screens
				// above it.
				Intent intent= new Intent(AreaActivity.this, MainActivity.class);
				intent.putExtra("queryID",  AreaAllList.get(position).get("ID"));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch the
	 * ListView.
	 */
	Handler AreaHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// A screen left before the result arrives shows nothing.
			if (msg.what==1 && !isFinishing()){
				// An empty result gets a prompt instead of an adapter, so the list keeps whatever
				// it showed before.
				if(AreaAllList.size()>0){
					areahListViewAdapter= new AreaListViewAdapter(AreaActivity.this,AreaAllList);
					areaLv.setAdapter(areahListViewAdapter);
				}else{
					new DialogLibrary(AreaActivity.this).promptDialog("沒有搜尋結果");
				}
			}
		}
	};

	public List<Map<String,String>> loadData(String query){
		// Runs on the worker thread, using the language read in onCreate.
		List<Map<String,String>> list = Util.query_Search(AreaActivity.this,query, languageArea);
		Log.e("list",""+list.size());
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests a collection, which the runtime may ignore.
		Runtime.getRuntime().gc();
	}
}
