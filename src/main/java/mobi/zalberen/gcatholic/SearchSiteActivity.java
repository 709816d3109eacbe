/*
 * Shows a letter-indexed list of areas, filters it as the user types, and opens AreaActivity for
 * the one picked. On start a worker thread reads the cached list, and SearchSiteHandler binds it
 * to lv and the side bar on the main thread. Broadcasts drive a paged rebuild: initListData parses
 * each JSON page and fetches and broadcasts the next one. After the third page, initData builds,
 * sorts and saves the entries and posts the same display message. A header row shows up to three
 * recent queries from preferences and 21 fixed popular ones, each an "en|hk|ch" string.
 */
package mobi.zalberen.gcatholic;

import Adapter.SearchListViewAdapter;
import Adapter.SearchResultListViewAdapter;

import OverrideControl.SideBar;

import Util.ComparatorSearch;
import Util.HttpUtil;
import Util.SearchContent;
import Util.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSiteActivity extends Activity {
	/**
	 * Inflated from search_header and added as the first row of lv, so every lv position is one
	 * past its index in mAllList.
	 */
	private View site_headerView;

	/**
	 * In-memory copy of the "history_site" preference: up to three entries joined by "__", each an
	 * "en|hk|ch" string, newest first. An empty string means no history.
	 */
	private String historyString;
	/**
	 * Collects one map per JSON record across every page received. It is only appended to here,
	 * and initData reads it once paging ends.
	 */
	private List<Map<String, String>> listdataList;
	/**
	 * Entries behind lv and the search: loadData fills it on start, initData rebuilds it, and
	 * searchItem scans it.
	 */
	private List<SearchContent> mAllList = new ArrayList<SearchContent>();
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and its
	 * handleMessage runs where views may be touched.
	 */
	Handler SearchSiteHandler = new Handler(){
		public void handleMessage(Message msg){
			// what == 1 means mAllList is ready. Both the start-up loader and the end of paging
			// send it, and a new adapter is built each time rather than refreshed.
			if (msg.what == 1) {
				// 填充listview
				searchListViewAdapter = new SearchListViewAdapter(SearchSiteActivity.this, mAllList);
				// The side bar is attached only after the adapter is set, so its letters can map
				// onto the bound rows.
				lv.setAdapter(searchListViewAdapter);

				// 側邊字母導航
				indexBar.setListView(lv);
			}
		}
	};

	/**
	 * lv holds the full list with its header, and resultLv holds the filtered matches. The search
	 * listeners keep exactly one of them visible.
	 */
	private ListView lv,resultLv;
	// 分类导航栏
	private SideBar indexBar;

	/**
	 * Sort order used by initData before the list is saved.
	 */
	private ComparatorSearch comparatorSearch;
	private SearchListViewAdapter searchListViewAdapter;
	private SearchResultListViewAdapter searchSiteResultLVAdapter;
	private List<SearchContent> list;

	private ImageButton leftBtn;

	private Button histBtn_1, histBtn_2, histBtn_3;
	private Button hotBtn_1, hotBtn_2, hotBtn_3, hotBtn_4, hotBtn_5, hotBtn_6,
			hotBtn_7, hotBtn_8, hotBtn_9, hotBtn_10, hotBtn_11, hotBtn_12,
			hotBtn_13, hotBtn_14, hotBtn_15, hotBtn_16, hotBtn_17, hotBtn_18,
			hotBtn_19, hotBtn_20, hotBtn_21;
	
	private LinearLayout historyContent;
	private TextView hisTV, hotTV;
	
	/**
	 * Action string shared by the receiver's filter and the intents sent by the page fetch
	 * threads; this pairing closes the paging loop.
	 */
	public static final String RECI_COAST_SITE = "Util.HTTUTIL.json";
	//接收服务器端的广播
    private BroadcastReceiver SiteRecive;
    
    private SearchView sv;
    private String languageSite;
    
    
    /**
     * Result of the latest searchItem call. resultLv clicks index into it by position, so it must
     * stay the list last passed to updateLayout.
     */
    private ArrayList<String> lastSearchObj;
    
    /**
     * Number of pages handled so far. Each received broadcast increments it, the next request
     * starts at starIndex*1000, and fetching stops once it reaches 3.
     */
    private int starIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		// Expected to be "en", "hk" or "ch", which pick part 0, 1 or 2 of each "|" string for
		// display. Any other value leaves the header texts as the layout defines them.
		languageSite = Util.readPreferences(SearchSiteActivity.this, "language");
		
		// Read once here. addStoreHist refreshes it, and onResume renders it.
		historyString = Util.readPreferences(SearchSiteActivity.this, "history_site");

		// 排序順序
		comparatorSearch = new ComparatorSearch();

		listdataList = new ArrayList<Map<String, String>>();

		// The receiver is registered here and unregistered in onDestroy. It must be in place
		// before a page broadcast arrives, or that page is lost.
		SiteRecive = new SiteRecive();
		registerReceiver(SiteRecive, new IntentFilter(RECI_COAST_SITE));
		
		// 開啟ProgressDialog
		Util.createProgressDialog(SearchSiteActivity.this);
		
		// The file read runs off the main thread, and its result reaches the UI only through the
		// handler message.
		new Thread(){
			public void run(){
				try {
					// 初始加取資料
					mAllList = loadData();
	
					// Sent only if loadData returned without throwing. On failure lv keeps no
					// adapter, and the list stays empty.
					Message msg = new Message();
					msg.what=1;
					SearchSiteHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 結束直闌ProgressDialog
					Util.mProgressDialog_info.dismiss();
					// The finally block closes the dialog opened just above whether loading
					// succeeded or failed.
					Util.mProgressDialogLoading = false;
				}
			}
		}.start();

		// The view lookups run while the loader thread may still be working. This is fine because
		// the handler reaches lv only after this method has returned.
		lv = (ListView) findViewById(R.id.lv);
		resultLv = (ListView) findViewById(R.id.searchResultLv);
		
		sv = (SearchView) findViewById(R.id.sv);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		indexBar = (SideBar) findViewById(R.id.sideBar);

		// 頭部標題
		site_headerView = LayoutInflater.from(SearchSiteActivity.this).inflate(
				R.layout.search_header, null);
		initSearchHeader();
		// The header is added here, before the handler sets the adapter, which older ListView
		// versions require.
		lv.addHeaderView(site_headerView);

		
		// 搜索結果
		searchSiteResultLVAdapter = new SearchResultListViewAdapter(SearchSiteActivity.this, new ArrayList<String>());
		// Starts with an empty list; updateLayout swaps in matches on each keystroke.
		resultLv.setAdapter(searchSiteResultLVAdapter);
		
		// Closing the search view restores the full list and the index bar and hides the results.
		sv.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				lv.setVisibility(View.VISIBLE);
				indexBar.setVisibility(View.VISIBLE);

				resultLv.setVisibility(View.GONE);
				
				// Returning true takes over from SearchView's default close handling, so the view
				// itself does not clear and collapse.
				return true;
			}
		});
		
		//监听搜索内容文字改变 
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {  
			// Runs on every edit, including when the text becomes empty. An empty query matches
			// every entry, because indexOf("") is 0.
			public boolean onQueryTextChange(String newText) {  	
				
				lv.setVisibility(View.GONE);
				indexBar.setVisibility(View.GONE);
				resultLv.setVisibility(View.VISIBLE);
				
				// The result is kept in lastSearchObj so that resultLv taps can map their position
				// back to an entry.
				lastSearchObj = searchItem(newText);
				
				updateLayout(lastSearchObj);
				
				// Returning false leaves any further handling of the change to SearchView.
				return false;  
			}
			
			// Submitting does nothing beyond the filtering already done on each text change.
			public boolean onQueryTextSubmit(String query) {  
				return false;  
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchSiteActivity.this.finish();
				
				// Plays a slide-out to the right when leaving this screen.
				overridePendingTransition( R.anim.in_from_left,R.anim.out_to_right);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Position 0 is the header, which is ignored. For example, pos 3 opens
				// mAllList.get(2).
				if (pos > 0) {
					
					// With type "lv", the name string itself is stored as the history entry.
					addStoreHist(view, "lv", mAllList.get(pos-1).getName());
					
					Intent intent = new Intent();
					intent.setClass(SearchSiteActivity.this, AreaActivity.class);

					// AreaActivity receives the full "en|hk|ch" string, the same form carried by
					// hot and history button tags.
					intent.putExtra("query", mAllList.get(pos-1).getName());
					intent.putExtra("type", "SearchSite");
					startActivity(intent);
					
					overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
				}
			}
		});
		
		resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
					
					// resultLv has no header, so pos indexes lastSearchObj directly.
					addStoreHist(view, "lv", lastSearchObj.get(pos));
					
					Intent intent = new Intent();
					intent.setClass(SearchSiteActivity.this, AreaActivity.class);

					intent.putExtra("query", lastSearchObj.get(pos));
					intent.putExtra("type", "SearchSite");
					startActivity(intent);
					
					overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
			}
		});

	}
	
	// 加取词条资料
	public List<SearchContent> loadData() {
		// Reads the file name that initData writes after a rebuild, so a completed rebuild is what
		// later starts load.
		return Util.readList(SearchSiteActivity.this, "listSite.txt");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to this screen, so a query stored by a click shows in the history
		// row after coming back from AreaActivity.
		setHeaderViewContent(site_headerView);
	}
	
	/**
	 * Case-insensitive substring match over the whole name, covering all three languages. For
	 * example, "tok" and "東京" both match "Tokyo(Japan)|東京(日本)|东京(日本)".
	 */
	public ArrayList<String> searchItem(String searchName) {
		ArrayList<String> arr_data = new ArrayList<String>();
		
		// Lower-casing both sides makes "TOK" and "tok" find the same entries.
		String searchName_1 = searchName.toLowerCase();
		
		for (int i=0;i<mAllList.size();i++) {
			String value = mAllList.get(i).getName().toLowerCase();
			if (value.indexOf(searchName_1)!=-1) {
				// Each matching name must have at least three "|" parts, or index 2 is out of
				// range. Only the first three parts are kept and rejoined.
				String nameStr = mAllList.get(i).getName().split("[|]")[0] + "|" + mAllList.get(i).getName().split("[|]")[1] + "|" + mAllList.get(i).getName().split("[|]")[2]; 
				arr_data.add(nameStr);
			}
		}
		
		return arr_data;
	}
	
	public void updateLayout(ArrayList<String> obj) {
		// Replaces the results shown by resultLv with this list.
		searchSiteResultLVAdapter.refreshData(obj);
	}

	// 初始化查询行
	public void initListData(final String info) {
		// Parsing runs off the main thread. Looper.prepare gives this worker thread a message
		// queue, which any Handler created on it needs.
		new Thread() {
			public void run() {
				Looper.prepare();
				// 创建json对象
				try {
					// info is the JSON array text of one page. A null or malformed value throws
					// here, the error is logged, and the finally block still advances paging.
					JSONArray myJsonArray = new JSONArray(info);

				      Log.e("myJsonArray.length()", ""+myJsonArray.length());

					// Records are processed in array order, and each becomes one map in
					// listdataList.
					for (int i = 0; i < myJsonArray.length(); i++) {
						Map<String, String> listdata = new HashMap<String, String>();

						JSONObject myjObject = myJsonArray.getJSONObject(i);

						// Each record needs all seven keys. getString throws on a missing one,
						// which drops the rest of that page while keeping earlier records.
						String id = myjObject.getString("ID");
						String country = myjObject.getString("country");
						String area = myjObject.getString("area");
						String countryHK = myjObject.getString("country_hk");
						String areaHK = myjObject.getString("area_hk");
						String countryCH = myjObject.getString("country_ch");
						String areaCH = myjObject.getString("area_ch");
						
						listdata.put("ID", id);
						listdata.put("country", country);
						listdata.put("area", area);
						listdata.put("country_hk", countryHK);
						listdata.put("area_hk", areaHK);
						listdata.put("country_ch", countryCH);
						listdata.put("area_ch", areaCH);

						// The shared list spans pages, so records from all three pages end up
						// together.
						listdataList.add(listdata);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 結束直闌ProgressDialog
				      Util.mProgressDialog_info.dismiss();
				      
				      	// Counts this page. The first broadcast makes it 1, and the next request
				      	// starts at 1000, then 2000; the third page makes it 3 and ends the loop.
				      	starIndex++;

						// While fewer than three pages are in, fetch another; otherwise build the
						// final list.
						if (starIndex < 3) {
							// 開啟ProgressDialog
							Util.createProgressDialog(SearchSiteActivity.this);
							
							// The HTTP request runs on its own thread. Its reply comes back as a
							// broadcast to SiteRecive, which calls initListData again.
							new Thread(){
								public void run() {
									 // The intent action must equal the receiver's filter for the
									 // page to come back here.
									 Intent intent = new Intent(RECI_COAST_SITE);
								        try {
											// The page size is passed as end=1000. The base URL
											// comes from Util.WebPath.
											intent.putExtra("jsondataSite", HttpUtil.getRequest(Util.WebPath + "json/json_getGcatholic_siteSearch.php?start="+(starIndex*1000)+"&end=1000"));
											
											//发送广播
											sendBroadcast(intent);
										} catch (InterruptedException e) {
											// If the request fails, no broadcast is sent, so the
											// chain ends without reaching initData.
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										}
								}
							}.start();
						} else {
							// Logs how many records were gathered across all pages.
							Log.e("listdataList.size", "" + listdataList.size());

							// json
							initData(listdataList);
	
							Message msg = new Message();
							msg.what=1;
							// Tells the handler to bind the freshly built mAllList to lv.
							SearchSiteHandler.sendMessage(msg);
						}
				}
			}
		}.start();
	}
	
	/**
	 * Turns each record into "area(country)" for English, the hk fields and the ch fields, then
	 * joins the three with "|". For example, area "Tokyo", country "Japan", plus the hk and ch
	 * fields, gives "Tokyo(Japan)|東京(日本)|东京(日本)".
	 */
	public void initData(List<Map<String, String>> listdataset) {
		Gson gson = new Gson();
		
		// Receives the final three-language strings; the other three lists hold one language each,
		// in record order.
		ArrayList<String> listDataObj_1 = new ArrayList<String>();
		
		ArrayList<String> listDataObj_2 = new ArrayList<String>();
		ArrayList<String> listDataObj_3 = new ArrayList<String>();
		ArrayList<String> listDataObj_4 = new ArrayList<String>();
		
		for (Map<String, String> listdata: listdataset) {
			String id = listdata.get("ID");
			String country = listdata.get("country");
			String area = listdata.get("area");
			String countryHK = listdata.get("country_hk");
			String areaHK = listdata.get("area_hk");
			String countryCH = listdata.get("country_ch");
			String areaCH = listdata.get("area_ch");
			
			// An empty area falls back to the country, so a country-level record reads
			// "Japan(Japan)".
			if (area.equals("")) {
				area = country;
			}
			
			if (areaHK.equals("")) {
				areaHK = countryHK;
			}
			
			if (areaCH.equals("")) {
				areaCH = countryCH;
			}
			
			// The ID leads each string but is dropped below, where only parts 1 and 2 are read.
			String obj = id + "|" + area + "|" + country;
			String obj_hk = id + "|" + areaHK + "|" + countryHK;
			String obj_ch = id + "|" + areaCH + "|" + countryCH;
			
			
			// All three lists gain one item per record, so index i lines up across them.
			listDataObj_2.add(obj);
			listDataObj_3.add(obj_hk);
			listDataObj_4.add(obj_ch);
		}
		
		// Walks the parallel lists by a shared index, building one region string per record.
		for (int i=0;i<listDataObj_2.size();i++) {
			String region_2 = listDataObj_2.get(i).split("[|]")[1] + "(" + listDataObj_2.get(i).split("[|]")[2] + ")";
			String region_3 = listDataObj_3.get(i).split("[|]")[1] + "(" + listDataObj_3.get(i).split("[|]")[2] + ")";
			String region_4 = listDataObj_4.get(i).split("[|]")[1] + "(" + listDataObj_4.get(i).split("[|]")[2] + ")";
			String region = region_2 + "|" + region_3 + "|" + region_4;
	    	// Without the ID, two records whose names match in all three languages produce equal
	    	// strings here, and the duplicate removal that follows acts on those strings.
	    	listDataObj_1.add(region);
	      }
		
		//移除重复元素
		listDataObj_1 = Util.removeDuplicateWithOrder(listDataObj_1);

		// The built entries replace the cached ones, so each area is listed once.
		mAllList = new ArrayList<SearchContent>();

		// Wraps each region in a SearchContent keyed by the letter that the side bar uses.
		for (int i = 0; i < listDataObj_1.size(); i++) {
			// The English part is the key. For "Tokyo(Japan)|…" it is "Tokyo(Japan)", and its
			// first character gives the letter.
			String index = listDataObj_1.get(i).split("[|]")[0];
			SearchContent sortModel = null;
			
			// A first character of A–Z in either case gives its capital. Anything else, such as a
			// digit, "(" or "Ō", falls under "#".
			if (index.substring(0, 1).toUpperCase().matches("[A-Z]")) {
				sortModel = new SearchContent(index.substring(0, 1).toUpperCase(), listDataObj_1.get(i));
			} else {
				sortModel = new SearchContent("#", listDataObj_1.get(i));
			}
			
			// The list is rebuilt from scratch, so previously loaded entries are not kept.
			mAllList.add(sortModel);
		}

		// 依照字母排序
		Collections.sort(mAllList, comparatorSearch);


		// JSON
		String jsonStr = gson.toJson(mAllList);
		// Saves the sorted list as JSON for loadData to read on the next start.
		Util.writeTxtToFile(jsonStr, "/sdcard/Test/",
				"listSite.txt");

	}
	
	/**
	 * Must run after site_headerView is inflated. It finds the header's widgets, tags and labels
	 * the 21 popular buttons in the current language, and wires every header button to ClickEvent.
	 */
	public void initSearchHeader() {
		historyContent = (LinearLayout) site_headerView.findViewById(R.id.historyContent);
		
		histBtn_1 = (Button) site_headerView.findViewById(R.id.hist_1);
		histBtn_2 = (Button) site_headerView.findViewById(R.id.hist_2);
		histBtn_3 = (Button) site_headerView.findViewById(R.id.hist_3);

		hotBtn_1 = (Button) site_headerView.findViewById(R.id.Hot_1);
		hotBtn_2 = (Button) site_headerView.findViewById(R.id.Hot_2);
		hotBtn_3 = (Button) site_headerView.findViewById(R.id.Hot_3);
		hotBtn_4 = (Button) site_headerView.findViewById(R.id.Hot_4);
		hotBtn_5 = (Button) site_headerView.findViewById(R.id.Hot_5);
		hotBtn_6 = (Button) site_headerView.findViewById(R.id.Hot_6);
		hotBtn_7 = (Button) site_headerView.findViewById(R.id.Hot_7);
		hotBtn_8 = (Button) site_headerView.findViewById(R.id.Hot_8);
		hotBtn_9 = (Button) site_headerView.findViewById(R.id.Hot_9);
		hotBtn_10 = (Button) site_headerView.findViewById(R.id.Hot_10);
		hotBtn_11 = (Button) site_headerView.findViewById(R.id.Hot_11);
		hotBtn_12 = (Button) site_headerView.findViewById(R.id.Hot_12);
		hotBtn_13 = (Button) site_headerView.findViewById(R.id.Hot_13);
		hotBtn_14 = (Button) site_headerView.findViewById(R.id.Hot_14);
		hotBtn_15 = (Button) site_headerView.findViewById(R.id.Hot_15);
		hotBtn_16 = (Button) site_headerView.findViewById(R.id.Hot_16);
		hotBtn_17 = (Button) site_headerView.findViewById(R.id.Hot_17);
		hotBtn_18 = (Button) site_headerView.findViewById(R.id.Hot_18);
		hotBtn_19 = (Button) site_headerView.findViewById(R.id.Hot_19);
		hotBtn_20 = (Button) site_headerView.findViewById(R.id.Hot_20);
		hotBtn_21 = (Button) site_headerView.findViewById(R.id.Hot_21);
		
		hisTV = (TextView) site_headerView.findViewById(R.id.histText);
		hotTV = (TextView) site_headerView.findViewById(R.id.hotText);
		
		// 頭部熱門查詢
		hotBtn_1.setTag("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)");
		// Each tag holds the full "en|hk|ch" string. That string is what gets passed as the query
		// and stored in history, so it must match the list entries' format.
		hotBtn_2.setTag("Seoul(Korea)|首爾(韓國)|首尔(韩国)");
		hotBtn_3.setTag("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)");
		hotBtn_4.setTag("Tokyo(Japan)|東京(日本)|东京(日本)");
		hotBtn_5.setTag("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)");
		hotBtn_6.setTag("Taibei(Taiwan)|臺北市(台湾)|台北市(台湾)");
		hotBtn_7.setTag("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)");
		hotBtn_8.setTag("Osaka(Japan)|大阪(日本)|大阪(日本)");
		hotBtn_9.setTag("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)");
		hotBtn_10.setTag("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)");
		hotBtn_11.setTag("Nagoya(Japan)|名古屋(日本)|名古屋(日本)");
		hotBtn_12.setTag("London(England)|倫敦(英國)|伦敦(英国)");
		hotBtn_13.setTag("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)");
		hotBtn_14.setTag("Busan(Korea)|釜山(韓國)|釜山(韩国)");
		hotBtn_15.setTag("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)");
		hotBtn_16.setTag("Berlin(Germany)|柏林(德國)|柏林(德国)");
		hotBtn_17.setTag("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)");
		hotBtn_18.setTag("Paris(France)|巴黎(法國)|巴黎(法国)");
		hotBtn_19.setTag("New York(USA)|紐約(美國)|纽约(美国)");
		hotBtn_20.setTag("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)");
		hotBtn_21.setTag("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)");
		
		// Only the three known language codes set texts; the label follows the same part index
		// used elsewhere.
		if (languageSite.equals("en")) {
			hisTV.setText("Hist");
			hotTV.setText("Hot");
			
			// English shows part 0 cut before "(", so "Hong Kong(Hong Kong)" displays as "Hong
			// Kong".
			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)".split("[|]")[0].split("[(]")[0]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[0].split("[(]")[0]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[0].split("[(]")[0]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)".split("[|]")[0].split("[(]")[0]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台湾)|台北市(台湾)".split("[|]")[0].split("[(]")[0]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[0].split("[(]")[0]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)".split("[|]")[0].split("[(]")[0]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)".split("[|]")[0].split("[(]")[0]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[0].split("[(]")[0]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)".split("[|]")[0].split("[(]")[0]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)".split("[|]")[0].split("[(]")[0]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)".split("[|]")[0].split("[(]")[0]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[0].split("[(]")[0]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[0].split("[(]")[0]);
		} else if (languageSite.equals("hk")) {
			hisTV.setText("歷史");
			hotTV.setText("熱門");
			
			// Traditional Chinese shows part 1 whole, country included, for example "香港特區(香港)".
			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)".split("[|]")[1]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[1]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[1]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[1]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)".split("[|]")[1]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台湾)|台北市(台湾)".split("[|]")[1]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[1]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[1]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)".split("[|]")[1]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)".split("[|]")[1]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[1]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[1]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)".split("[|]")[1]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[1]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)".split("[|]")[1]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[1]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)".split("[|]")[1]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[1]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[1]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[1]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[1]);
			
		} else if (languageSite.equals("ch")) {
			hisTV.setText("历史");
			hotTV.setText("热门");
			
			// Simplified Chinese shows part 2 whole, for example "香港特区(香港)".
			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)".split("[|]")[2]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[2]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[2]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[2]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)".split("[|]")[2]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台湾)|台北市(台湾)".split("[|]")[2]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[2]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[2]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)".split("[|]")[2]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)".split("[|]")[2]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[2]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[2]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)".split("[|]")[2]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[2]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)".split("[|]")[2]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[2]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)".split("[|]")[2]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[2]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[2]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[2]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[2]);
			
		}
		
		// Every history and hot button shares the same listener class, which tells the kinds apart
		// by identity.
		histBtn_1.setOnClickListener(new ClickEvent());
		histBtn_2.setOnClickListener(new ClickEvent());
		histBtn_3.setOnClickListener(new ClickEvent());

		hotBtn_1.setOnClickListener(new ClickEvent());
		hotBtn_2.setOnClickListener(new ClickEvent());
		hotBtn_3.setOnClickListener(new ClickEvent());
		hotBtn_4.setOnClickListener(new ClickEvent());
		hotBtn_5.setOnClickListener(new ClickEvent());
		hotBtn_6.setOnClickListener(new ClickEvent());
		hotBtn_7.setOnClickListener(new ClickEvent());
		hotBtn_8.setOnClickListener(new ClickEvent());
		hotBtn_9.setOnClickListener(new ClickEvent());
		hotBtn_10.setOnClickListener(new ClickEvent());
		hotBtn_11.setOnClickListener(new ClickEvent());
		hotBtn_12.setOnClickListener(new ClickEvent());
		hotBtn_13.setOnClickListener(new ClickEvent());
		hotBtn_14.setOnClickListener(new ClickEvent());
		hotBtn_15.setOnClickListener(new ClickEvent());
		hotBtn_16.setOnClickListener(new ClickEvent());
		hotBtn_17.setOnClickListener(new ClickEvent());
		hotBtn_18.setOnClickListener(new ClickEvent());
		hotBtn_19.setOnClickListener(new ClickEvent());
		hotBtn_20.setOnClickListener(new ClickEvent());
		hotBtn_21.setOnClickListener(new ClickEvent());
	}

	/**
	 * Opens AreaActivity with the tapped button's tag as the query, adding it to history first
	 * when it is a hot button.
	 */
	class ClickEvent implements View.OnClickListener {
		public void onClick(final View v) {
			// History buttons are not stored again, since their tag already came from history.
			if (v!=histBtn_1 && v!=histBtn_2 && v!=histBtn_3) {
				addStoreHist(v, "hotBtn", "");
			}
			
			Intent intent = new Intent();

			intent.setClass(SearchSiteActivity.this, AreaActivity.class);

			// The tag is always set for every hot button. A history button's tag is set only when
			// that slot is filled, and unfilled slots are invisible.
			intent.putExtra("query", v.getTag().toString());
			intent.putExtra("type", "SearchSite");
			startActivity(intent);
			
			overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);

		}
	};
	
	/**
	 * Splits historyString on "__" and fills one button per entry in the chosen language, storing
	 * the full entry as the tag. For example, "A|a|α__B|b|β" fills two buttons and hides the
	 * third.
	 */
	public void setHeaderViewContent(View headerView) {
		
		// The slots are shown first, so a slot hidden for a shorter history reappears once the
		// history grows.
		histBtn_1.setVisibility(View.VISIBLE);
		histBtn_2.setVisibility(View.VISIBLE);
		histBtn_3.setVisibility(View.VISIBLE);
		
		// Assigned only when history is non-empty.
		String[] historyArr;
		
		// With no history, the whole history row is hidden.
		if (historyString.equals("")) {
			historyContent.setVisibility(View.GONE);
		} else {
			historyContent.setVisibility(View.VISIBLE);
			// addStoreHist keeps at most three entries, so only lengths 1 to 3 are handled below.
			historyArr = historyString.split("__");
			
			// One entry fills the first slot only.
			if (historyArr.length==1) {
				if (languageSite.equals("en")) {
					histBtn_1.setText(historyArr[0].split("[|]")[0]);
				} else if (languageSite.equals("hk")) {
					histBtn_1.setText(historyArr[0].split("[|]")[1]);
				} else if (languageSite.equals("ch")) {
					histBtn_1.setText(historyArr[0].split("[|]")[2]);
				}
				
				histBtn_1.setTag(historyArr[0]);

				// Unused slots are made invisible rather than removed, which keeps the row
				// layout fixed and takes no taps.
				histBtn_2.setVisibility(View.INVISIBLE);
				histBtn_3.setVisibility(View.INVISIBLE);
			} else if (historyArr.length==2) {
				if (languageSite.equals("en")) {
					histBtn_1.setText(historyArr[0].split("[|]")[0]);
					histBtn_2.setText(historyArr[1].split("[|]")[0]);
				} else if (languageSite.equals("hk")) {
					histBtn_1.setText(historyArr[0].split("[|]")[1]);
					histBtn_2.setText(historyArr[1].split("[|]")[1]);
				} else if (languageSite.equals("ch")) {
					histBtn_1.setText(historyArr[0].split("[|]")[2]);
					histBtn_2.setText(historyArr[1].split("[|]")[2]);
				}
				
				histBtn_1.setTag(historyArr[0]);
				histBtn_2.setTag(historyArr[1]);

				histBtn_3.setVisibility(View.INVISIBLE);
			} else if (historyArr.length==3) {
				if (languageSite.equals("en")) {
					histBtn_1.setText(historyArr[0].split("[|]")[0]);
					histBtn_2.setText(historyArr[1].split("[|]")[0]);
					histBtn_3.setText(historyArr[2].split("[|]")[0]);
				} else if (languageSite.equals("hk")) {
					histBtn_1.setText(historyArr[0].split("[|]")[1]);
					histBtn_2.setText(historyArr[1].split("[|]")[1]);
					histBtn_3.setText(historyArr[2].split("[|]")[1]);
				} else if (languageSite.equals("ch")) {
					histBtn_1.setText(historyArr[0].split("[|]")[2]);
					histBtn_2.setText(historyArr[1].split("[|]")[2]);
					histBtn_3.setText(historyArr[2].split("[|]")[2]);
				}
				
				histBtn_1.setTag(historyArr[0]);
				histBtn_2.setTag(historyArr[1]);
				histBtn_3.setTag(historyArr[2]);
			}
		}
	}
	
	// 將查詢記錄存入歷史（最多保留三筆）
	public void addStoreHist(View v, String type, String info) {
		
		// Re-reads the preference so that changes made elsewhere are not overwritten, then puts a
		// new entry at the front and keeps the three newest. For example, "B__C__D" plus "A"
		// becomes "A__B__C".
		historyString = Util.readPreferences(SearchSiteActivity.this, "history_site");
		
		String[] historyArr;
		
		// An empty string splits to one empty element, which the empty branch below handles
		// instead.
		historyArr = historyString.split("__");
		
		// For hot buttons the entry comes from the tag, replacing the empty info passed in.
		if (type.equals("hotBtn")) {
			info = v.getTag().toString();
		}
		
		// The first entry is written alone, with no separator.
		if (historyString.equals("")) {
			Util.writePreferences(SearchSiteActivity.this, "history_site", info);
			historyString = info;
		} else {
			// An entry that is already present by exact string match is left where it is, so a
			// repeat neither moves to the front nor writes anything.
			Log.e("historyArr.length", ""+historyArr.length);
			//比較資料存在
			if (Arrays.asList(historyArr).contains(info)) {
				//有存在
				Log.e("historyString", "存在");
			} else {
				//沒存在
				Log.e("historyString", "不存在");
				//将指定的数据存储到Preferences中
				Util.writePreferences(SearchSiteActivity.this, "history_site", info+"__"+historyString);
				
				// Reads back what was just written so that the trim works on the stored value.
				historyString = Util.readPreferences(SearchSiteActivity.this, "history_site");
				
				historyArr = historyString.split("__");
				
				// After prepending to non-empty history there are at least two entries. Three or
				// more are cut to the first three, which are the newest.
				if (historyArr.length > 2) {
					String data = historyArr[0] + "__" + historyArr[1] + "__" + historyArr[2];
					Util.writePreferences(SearchSiteActivity.this, "history_site", data);
					historyString = data;
				} else {
					// Exactly two entries remain. They are rejoined and written back unchanged.
					historyString = "";
					
					for (int i=0;i<historyArr.length;i++) {
						historyString += historyArr[i] + "__"; 
					}
					
					// Drops the trailing "__" added by the loop. For example, "A__B__" becomes
					// "A__B".
					historyString = historyString.substring(0, (historyString.length()-2));
					
					Util.writePreferences(SearchSiteActivity.this, "history_site", historyString);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(SiteRecive);
		Runtime.getRuntime().gc();
	}

    //广播接收器
    private class SiteRecive extends BroadcastReceiver {
        /**
         * Runs on the main thread and hands one page of JSON text to initListData, which parses it
         * off that thread and advances the paging.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            //json 反回值,转成文字
            String returnString = intent.getStringExtra("jsondataSite");
            
            initListData(returnString);
        }
    }
}
