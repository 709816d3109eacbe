/*
 * Shows a list of setting rows whose titles come from Util.SETTING, in the language stored under
 * the "language" preference, with a footer view and a back button that finishes the activity. A
 * tap acts by row position: rows 0, 1 and 4 open other screens, rows 2 and 3 open MassActivity for
 * one area and store that area, and rows 6 to 8 store a language, broadcast it and rebuild the
 * titles. Row 10 launches another package or opens its store page, and rows 13 and 15 flip Util
 * flags. The adapter shares settinglist and gets refreshData after each change; it can also post
 * message 0 to massAreaSelectHandler.
 */
package mobi.zalberen.gcatholic;

import Adapter.SettingListViewAdapter;

import Util.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings screen. Rows come from Util.SETTING, and the click handler acts on fixed row
 * positions, so reordering SETTING changes what each tap does.
 */
public class SettingActivity extends Activity { 

	private ImageButton backBtn_setting;
	/**
	 * Cached copy of the "massArea" preference; row 1 turns "HongKong" into the extra "hk" and any
	 * other value into "macau".
	 */
	private String massArea;
	private String mapType;
	/**
	 * Cached "language" preference; "en", "hk" or "ch" picks column 0, 1 or 2 of each Util.SETTING
	 * row, and any other value leaves "setting_title" unset in every row map.
	 */
	private String languageSetting;
	
	private ListView settingListView;
	private SettingListViewAdapter settingListViewadapter;
	/**
	 * The same list object the adapter was built with; rows 6 to 8 clear and refill it in place,
	 * then pass it back through refreshData.
	 */
	private ArrayList<HashMap<String, Object>> settinglist;
	
	/**
	 * Given to the adapter; on message 0 it redraws the rows and scrolls back to the first one,
	 * and any other message code is ignored.
	 */
	private Handler massAreaSelectHandler = new Handler() {  
    	@Override  
    	public void handleMessage(Message msg) {  
    	      if(msg.what == 0)
    	      {  
    	    	  settingListViewadapter.refreshData(settinglist);
    	    	  settingListView.smoothScrollToPosition(0);
    	      }
	     }  
    }; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// Read before the list is built further down, because the title column depends on it.
		languageSetting = Util.readPreferences(SettingActivity.this, "language");
		
		massArea = Util.readPreferences(SettingActivity.this, "massArea");
		// An empty value means no area is stored yet, so "HongKong" is written and read back,
		// keeping the field equal to the stored value.
		if (massArea.equals("")) {
			Util.writePreferences(SettingActivity.this, "massArea", "HongKong");
			massArea = Util.readPreferences(SettingActivity.this, "massArea");
		}
		mapType = Util.readPreferences(SettingActivity.this, "mapType");
		

		settingListView = (ListView) findViewById(R.id.SettinglistView);

		backBtn_setting = (ImageButton) findViewById(R.id.leftBtn);
		backBtn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				// Called right after finish so that the closing screen uses these animations.
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
	
		// The listener is set before the adapter exists, but it only touches
		// settingListViewadapter on a tap, which comes after onCreate has assigned it.
		settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 
	        	if (position==0) {
	        		Intent i = new Intent();
		      		i.setClass(SettingActivity.this, SearchSiteActivity.class);
		      		startActivity(i);
		      		overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
	        	if (position==1) {
	        		Intent i = new Intent();
		      		i.setClass(SettingActivity.this, MassActivity.class);
		      		if (massArea.equals("HongKong")) {
		      			i.putExtra("massArea", "hk");
		      		}else{
		      			i.putExtra("massArea", "macau");
		      		}
		      		
		      		startActivity(i);
		      		overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
	        	if (position==2) {
	        		Intent i = new Intent();
		      		i.setClass(SettingActivity.this, MassActivity.class);
		      		i.putExtra("massArea", "hk");
		      		startActivity(i);
		      		overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
		      		
		      		// Rows 2 and 3 also store the chosen area, so a later tap on row 1 opens the
		      		// same area; the field is re-read so it matches the preference.
		      		Util.writePreferences(SettingActivity.this, "massArea", "HongKong");
		      		
		      		massArea = Util.readPreferences(SettingActivity.this, "massArea");
		      		settingListViewadapter.refreshData(settinglist);
				}
	        	if (position==3) {
	        		Intent i = new Intent();
		      		i.setClass(SettingActivity.this, MassActivity.class);
		      		i.putExtra("massArea", "macau");
		      		startActivity(i);
		      		overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
		      		
		      		Util.writePreferences(SettingActivity.this, "massArea", "macau");
		      		
		      		massArea = Util.readPreferences(SettingActivity.this, "massArea");
		      		
		      		settingListViewadapter.refreshData(settinglist);
				}
	        	if (position==4) {
	        		Intent i = new Intent();
		      		i.setClass(SettingActivity.this, FavoriteActivity.class);
		      		startActivity(i);
		      		overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
	        
	        	// Language rows empty the list first and refill it after the choice, so every
	        	// title is rebuilt in whatever language is then stored.
	        	if ((position==6)||(position==7)||(position==8)) {
	        		
	        		if (settinglist.size()!=0) {
						settinglist.clear();
					}
	        		
    				if (position==6) {
    					
    					// While Util.mProgressDialogLoading is true, the language is left
    					// unchanged.
    					if (!Util.mProgressDialogLoading) {
    						// Only a different language is written; the tapped row's own views
    						// swap languageBtn for languageSelectBtn to mark it as chosen.
    						if (!languageSetting.equals("en")) {
    							Util.writePreferences(SettingActivity.this, "language", "en");
        						view.findViewById(R.id.languageBtn).setVisibility(View.GONE);
        						view.findViewById(R.id.languageSelectBtn).setVisibility(View.VISIBLE);
        						// The new language is broadcast.
        						setLanguage("en");
    						}
    					}
    					
					}else if(position==7){
						if (!Util.mProgressDialogLoading) {
							if (!languageSetting.equals("hk")) {
								Util.writePreferences(SettingActivity.this, "language", "hk");
		    					view.findViewById(R.id.languageBtn).setVisibility(View.GONE);
		        				view.findViewById(R.id.languageSelectBtn).setVisibility(View.VISIBLE);
		        				setLanguage("hk");
							}
						}
						
					}else if(position==8){
						if (!Util.mProgressDialogLoading) {
							if (!languageSetting.equals("ch")) {
								Util.writePreferences(SettingActivity.this, "language", "ch");
		    					view.findViewById(R.id.languageBtn).setVisibility(View.GONE);
		        				view.findViewById(R.id.languageSelectBtn).setVisibility(View.VISIBLE);
		        				setLanguage("ch");
							}
						}
					}
    				
					// Read back even when nothing was written (loading flag set or same language),
					// so the rebuild always uses the stored value.
					languageSetting = Util.readPreferences(SettingActivity.this, "language");
					
					// Same title choice as in onCreate; for example, with "hk" stored, row i gets
					// Util.SETTING[i][1].
					for (int i = 0; i < Util.SETTING.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						if (languageSetting.equals("en")) {
							map.put("setting_title", Util.SETTING[i][0]);
						}else if (languageSetting.equals("hk")) {
							map.put("setting_title", Util.SETTING[i][1]);
						}else if (languageSetting.equals("ch")) {
							map.put("setting_title", Util.SETTING[i][2]);
						}
						
						settinglist.add(map);
					}

					settingListViewadapter.refreshData(settinglist);
				}
	        	
	        	if (position==10) {
					// The intent is fetched before the check, and isInstallByread repeats the same
					// lookup, so the intent is non-null whenever it is started.
					Intent intent = getPackageManager().getLaunchIntentForPackage("mobi.zalberen.bookShelf");
					if(isInstallByread("mobi.zalberen.bookShelf")) {
					  startActivity(intent);
					}else{
						// When the package has no launch intent, a VIEW intent with the BROWSABLE
						// category opens its store page instead.
						Intent i = new Intent();     
					     i.setAction("android.intent.action.VIEW");       
					     i.addCategory("android.intent.category.BROWSABLE");    
					     Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=mobi.zalberen.bookShelf");
					     i.setData(uri);  
					     startActivity(i);
					}
				}
	        	// Rows 13 and 15 each flip a static Util flag, redraw, and scroll to the last
	        	// position, which counts the footer.
	        	if (position==13) {
	        		if (Util.gcatholicShow) {
	        			Util.gcatholicShow = false;
					}else{
						Util.gcatholicShow = true;
					}
	        		settingListViewadapter.refreshData(settinglist);
	        		settingListView.smoothScrollToPosition(settingListView.getCount()-1);
				}
	        	if (position==15) {
	        		if (Util.cfmShow) {
	        			Util.cfmShow = false;
					}else{
						Util.cfmShow = true;
					}
	        		settingListViewadapter.refreshData(settinglist);
	        		settingListView.smoothScrollToPosition(settingListView.getCount()-1);
				}
	        }
	    });

		
		
		///////////////////////////for list///////////////////////////////
		
	
		settinglist = new ArrayList<HashMap<String, Object>>();
		
		// Built after the listeners are set and before the adapter is created, since the adapter
		// receives this list.
		for (int i = 0; i < Util.SETTING.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			if (languageSetting.equals("en")) {
				map.put("setting_title", Util.SETTING[i][0]);
			}else if (languageSetting.equals("hk")) {
				map.put("setting_title", Util.SETTING[i][1]);
			}else if (languageSetting.equals("ch")) {
				map.put("setting_title", Util.SETTING[i][2]);
			}
			
			settinglist.add(map);
		}
		
		// The inflated footer is wrapped in a new LinearLayout, and the footer is added before
		// setAdapter, which older Android versions require.
		View footer = LayoutInflater.from(this).inflate(R.layout.activity_setting_footer, null);
		LinearLayout footerLayout = new LinearLayout(this);
        
        footerLayout.addView(footer);

        settingListView.addFooterView(footerLayout);
		
		settingListViewadapter = new SettingListViewAdapter(SettingActivity.this,
				massAreaSelectHandler, settinglist);

		settingListView.setAdapter(settingListViewadapter);

	}

	/**
	 * Broadcasts the new language. The marks of the other two language rows are redrawn by the
	 * adapter's refreshData from the stored language, whatever the scroll position.
	 */
	private void setLanguage(String language){
		
		// set broadcast id 
		Intent inLanguage = new Intent(action);
		// The language code travels as the extra "languageFromSetting" on an intent with the
		// action constant declared below.
		inLanguage.putExtra("languageFromSetting", language);
		sendBroadcast(inLanguage);

	}
	
	/**
	 * Installation is judged by whether the package manager has a launch intent for the package.
	 */
	private boolean isInstallByread(String packageName) {
		  return getPackageManager().getLaunchIntentForPackage(packageName) != null;
		 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * setLanguage uses this action for its broadcasts; action_baidu is not referenced in this
	 * class.
	 */
	public static final String action = "Gactholic.broadcast.action";
	public static final String action_baidu = "Gactholic.broadcast.action.baidu";
	
}
