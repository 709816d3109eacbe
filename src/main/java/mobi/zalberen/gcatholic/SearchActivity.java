/*
 * Shows a searchable list of places and opens AreaActivity for whichever entry the user picks. A
 * background thread loads the entries from "list.txt" into mAllList and then posts to
 * SearchHandler, which attaches the adapter and the SideBar on the main thread. Each change of the
 * SearchView text filters mAllList into lastSearchObj and swaps the main list for resultLv. List
 * rows, result rows, hot buttons and history buttons all start AreaActivity with a "query" extra
 * and type "Search". The last three picks are kept in the "history" preference and cached in
 * historyString, which addStoreHist writes and setHeaderViewContent reads.
 */
package mobi.zalberen.gcatholic;

import Adapter.SearchListViewAdapter;
import Adapter.SearchResultListViewAdapter;

import OverrideControl.SideBar;

import Util.ComparatorSearch;
import Util.SearchContent;
import Util.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity {
	private ImageButton leftBtn;
	private View search_headerView;
	private SearchView sv;
	private LinearLayout historyContent;
	private Button histBtn_1, histBtn_2, histBtn_3, hotBtn_1, hotBtn_2,
			hotBtn_3, hotBtn_4, hotBtn_5, hotBtn_6, hotBtn_7, hotBtn_8,
			hotBtn_9, hotBtn_10, hotBtn_11, hotBtn_12, hotBtn_13, hotBtn_14,
			hotBtn_15, hotBtn_16, hotBtn_17, hotBtn_18, hotBtn_19, hotBtn_20,
			hotBtn_21;
	private TextView hisTV, hotTV;
	private ListView lv, resultLv;
	private SearchListViewAdapter searchListViewAdapter;
	private SearchResultListViewAdapter searchResultLVAdapter;
	/**
	 * Replaced as a whole by the loader thread. Until that happens it is this empty list, so a
	 * search typed before loading ends finds nothing and a row click has nothing to index.
	 */
	private List<SearchContent> mAllList = new ArrayList<>();
	private ComparatorSearch comparatorSearch;
	/**
	 * Holds the rows now shown in resultLv. The result click handler indexes into it by position,
	 * so it must be replaced whenever the adapter data is refreshed.
	 */
	private ArrayList<String> lastSearchObj;
	/**
	 * historyString is a cached copy of the "history" preference. languageSearch picks which
	 * pipe-separated field is shown: "en" uses field 0, "hk" field 1 and "ch" field 2. Any other
	 * value leaves the header texts as the layout set them.
	 */
	private String historyString, languageSearch;
	private SideBar indexBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Both preferences are read before initSearchHeader runs, because that method branches on
		// languageSearch and onResume later splits historyString.
		historyString = Util.readPreferences(SearchActivity.this, "history");
		languageSearch = Util.readPreferences(SearchActivity.this, "language");

		comparatorSearch = new ComparatorSearch();

		lv = (ListView) findViewById(R.id.lv);
		resultLv = (ListView) findViewById(R.id.searchResultLv);
		sv = (SearchView) findViewById(R.id.sv);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		indexBar = (SideBar) findViewById(R.id.sideBar);

		// The header is inflated with no parent. It has to exist before initSearchHeader, which
		// looks up every button inside it. Adding it as a list header shifts every row position in
		// lv by one.
		search_headerView = LayoutInflater.from(SearchActivity.this).inflate(
				R.layout.search_header, null);
		initSearchHeader();
		lv.addHeaderView(search_headerView);

		searchResultLVAdapter = new SearchResultListViewAdapter(
				SearchActivity.this, new ArrayList<String>());
		resultLv.setAdapter(searchResultLVAdapter);

		Util.createProgressDialog(SearchActivity.this);
		// The thread replaces mAllList and then only posts a message, so every view change stays
		// on the main thread.
		new Thread() {
			public void run() {
				try {
					mAllList = loadData();

					Message msg = new Message();
					msg.what = 1;
					// The load runs off the UI thread, and the adapter is set and the index bar
					// tied to it on the main thread through SearchHandler. Message what = 1 is the
					// only value the handler acts on.
					SearchHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether the load succeeds or throws, so the progress dialog never stays
					// open. After a failure mAllList keeps its old value and no adapter is set.
					Util.mProgressDialog_info.dismiss();
					Util.mProgressDialogLoading = false;
				}
			}
		}.start();

		// Closing the search restores the full list and the index bar and hides the results.
		// Returning true tells SearchView that the close has been handled here.
		sv.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				lv.setVisibility(View.VISIBLE);
				indexBar.setVisibility(View.VISIBLE);

				resultLv.setVisibility(View.GONE);

				return true;
			}
		});

		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				lv.setVisibility(View.GONE);
				indexBar.setVisibility(View.GONE);

				resultLv.setVisibility(View.VISIBLE);
				lastSearchObj = searchItem(newText);
				updateLayout(lastSearchObj);

				if (newText.length() == 0) {
					lv.setVisibility(View.VISIBLE);
					indexBar.setVisibility(View.VISIBLE);
					resultLv.setVisibility(View.GONE);
				}

				return false;
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the search header
				if (position>0) {
						// The header takes position 0, so position 1 maps to mAllList index 0. The
						// stored history entry is the full name string, so all three language
						// fields are kept.
						addStoreHist(view, "lv",
								mAllList.get(position-1).getName());

						Intent intent = new Intent();
						intent.setClass(SearchActivity.this, AreaActivity.class);
						intent.putExtra("query", mAllList.get(position-1).getName());
						intent.putExtra("type", "Search");
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
				}
			}
		});

		resultLv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// lastSearchObj entries hold the first three pipe fields of a name. That string is
				// used both as the history entry and as the query.
				addStoreHist(view, "lv", lastSearchObj.get(position));

				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, AreaActivity.class);
				intent.putExtra("query", lastSearchObj.get(position));
				intent.putExtra("type", "Search");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the history buttons from the cached historyString on every return to this
		// screen. addStoreHist keeps that cache in step, so a pick made before leaving shows up
		// when the user comes back.
		setHeaderViewContent(search_headerView);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the UI thread even though the message comes from the loader thread.
	 */
	Handler SearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				searchListViewAdapter = new SearchListViewAdapter(
						SearchActivity.this, mAllList);
				lv.setAdapter(searchListViewAdapter);

				// The SideBar is tied to lv only after lv has an adapter, so the index has rows to
				// jump to.
				indexBar.setListView(lv);
			}
		}
	};

	/**
	 * Called on the loader thread. Util.readList turns "list.txt" into the SearchContent rows the
	 * adapters display.
	 */
	public List<SearchContent> loadData() {
		return Util.readList(SearchActivity.this, "list.txt");
	}

	/**
	 * Builds the rows from the maps returned by Util.query_SearchList, in three languages. An
	 * empty area falls back to the country, and an empty "e" falls back to "d". Only fields 1 and
	 * 2 of each joined string are used, so each row becomes "area(country)" per language. For
	 * example, ID 7, area "", country "X" gives "7|X|X|..." and then "X(X)". The rows are passed
	 * through Util.removeDuplicateWithOrder, given an index letter, sorted with comparatorSearch,
	 * and written out as JSON.
	 */
	public void initListData(List<SearchContent> list) {
		Gson gson = new Gson();

		ArrayList<String> name_Country_CityArr = new ArrayList<>();
		ArrayList<String> name_Country_Arr = new ArrayList<>();
		ArrayList<String> name_City_Arr = new ArrayList<>();
		ArrayList<String> name_Area_Arr = new ArrayList<>();

		List<Map<String, String>> list_SearchList = Util
				.query_SearchList(SearchActivity.this);

		for (Map<String, String> name : list_SearchList) {
			String ID = name.get("ID");
			String country = name.get("country");
			String address = name.get("address");
			String area = name.get("area");
			String Translation_country = name.get("Translation_country");
			String Translation_address = name.get("Translation_address");
			String Translation_area = name.get("Translation_area");
			String Translation_d = name.get("d");
			String Translation_f = name.get("f");
			String Translation_e = name.get("e");

			if (area.equals("")) {
				area = country;
			}
			if (Translation_area.equals("")) {
				Translation_area = Translation_country;
			}
			if (Translation_e.equals("")) {
				Translation_e = Translation_d;
			}

			// Fields are joined with "|" and split again below. A value that itself contains "|"
			// would shift the indexes that are read.
			String name_country_city = ID + "|" + area + "|" + country + "|"
					+ address;
			String name_country_city_Translation = ID + "|"
					+ Translation_area + "|" + Translation_country + "|"
					+ Translation_address;
			String name_country_city_Translation_2 = ID + "|"
					+ Translation_e + "|" + Translation_d + "|"
					+ Translation_f;

			name_Country_CityArr.add(name_country_city);
			name_Country_Arr.add(name_country_city_Translation);
			name_City_Arr.add(name_country_city_Translation_2);
		}

		for (int i = 0; i < name_Country_CityArr.size(); i++) {
			// The pipe is wrapped in a character class because a bare "|" in a regex means
			// alternation, not a literal pipe.
			String[] nameCCA = name_Country_CityArr.get(i).split("[|]");
			String[] nameCCA_TC = name_Country_Arr.get(i).split("[|]");
			String[] nameCCA_TD_TF = name_City_Arr.get(i).split("[|]");

			name_Area_Arr.add(nameCCA[1] + "(" + nameCCA[2] + ")" + "|"
					+ nameCCA_TC[1] + "(" + nameCCA_TC[2] + ")" + "|"
					+ nameCCA_TD_TF[1] + "(" + nameCCA_TD_TF[2] + ")");
		}

		ArrayList<String> arrlist = Util.removeDuplicateWithOrder(name_Area_Arr);
		for (int i = 0; i < arrlist.size(); i++) {
			// Takes the first character of the English part and upper-cases it. That part must be
			// non-empty, or substring throws. "paris(...)" gives "P", while a digit or a CJK first
			// character fails the A-Z test and is filed under "#".
			String temp = arrlist.get(i).split("[|]")[0].substring(0, 1)
					.toUpperCase();

			if (temp.substring(0, 1).toUpperCase().matches("[A-Z]")) {
				SearchContent content = new SearchContent(temp.substring(0, 1),
						arrlist.get(i));

				list.add(content);
			} else {

				SearchContent content = new SearchContent("#", arrlist.get(i));

				list.add(content);
			}
		}

		// Sorting happens after the section letters are assigned, so comparatorSearch sees the
		// final letter and name of each entry.
		Collections.sort(list, comparatorSearch);

		Util.writeTxtToFile(gson.toJson(list), "/sdcard/Test/", "list.txt");
	}

	/**
	 * Matching is a case-insensitive substring test over the whole name, so a query in any of the
	 * three languages matches. For example, "par" matches "Paris(France)|...". Each hit is rebuilt
	 * from its first three pipe fields, which drops any later fields.
	 */
	public ArrayList<String> searchItem(String str) {
		ArrayList<String> searchItemArr = new ArrayList<>();
		for (int i = 0; i < mAllList.size(); i++) {
			if (mAllList.get(i).getName().toLowerCase()
					.indexOf(str.toLowerCase()) != -1) {
				searchItemArr.add((mAllList.get(i).getName().split("[|]"))[0]
						+ "|"
						+ (mAllList.get(i).getName().split("[|]"))[1]
						+ "|"
						+ (mAllList.get(i).getName().split("[|]"))[2]);
			}
		}

		return searchItemArr;
	}

	/**
	 * Hands the filtered list to the result adapter, which redraws resultLv.
	 */
	public void updateLayout(ArrayList<String> obj) {
		searchResultLVAdapter.refreshData(obj);
	}

	public void initSearchHeader() {
		historyContent = (LinearLayout) search_headerView
				.findViewById(R.id.historyContent);
		histBtn_1 = (Button) search_headerView.findViewById(R.id.hist_1);
		histBtn_2 = (Button) search_headerView.findViewById(R.id.hist_2);
		histBtn_3 = (Button) search_headerView.findViewById(R.id.hist_3);

		hotBtn_1 = (Button) search_headerView.findViewById(R.id.Hot_1);
		hotBtn_2 = (Button) search_headerView.findViewById(R.id.Hot_2);
		hotBtn_3 = (Button) search_headerView.findViewById(R.id.Hot_3);
		hotBtn_4 = (Button) search_headerView.findViewById(R.id.Hot_4);
		hotBtn_5 = (Button) search_headerView.findViewById(R.id.Hot_5);
		hotBtn_6 = (Button) search_headerView.findViewById(R.id.Hot_6);
		hotBtn_7 = (Button) search_headerView.findViewById(R.id.Hot_7);
		hotBtn_8 = (Button) search_headerView.findViewById(R.id.Hot_8);
		hotBtn_9 = (Button) search_headerView.findViewById(R.id.Hot_9);
		hotBtn_10 = (Button) search_headerView.findViewById(R.id.Hot_10);
		hotBtn_11 = (Button) search_headerView.findViewById(R.id.Hot_11);
		hotBtn_12 = (Button) search_headerView.findViewById(R.id.Hot_12);
		hotBtn_13 = (Button) search_headerView.findViewById(R.id.Hot_13);
		hotBtn_14 = (Button) search_headerView.findViewById(R.id.Hot_14);
		hotBtn_15 = (Button) search_headerView.findViewById(R.id.Hot_15);
		hotBtn_16 = (Button) search_headerView.findViewById(R.id.Hot_16);
		hotBtn_17 = (Button) search_headerView.findViewById(R.id.Hot_17);
		hotBtn_18 = (Button) search_headerView.findViewById(R.id.Hot_18);
		hotBtn_19 = (Button) search_headerView.findViewById(R.id.Hot_19);
		hotBtn_20 = (Button) search_headerView.findViewById(R.id.Hot_20);
		hotBtn_21 = (Button) search_headerView.findViewById(R.id.Hot_21);

		hisTV = (TextView) search_headerView.findViewById(R.id.histText);
		hotTV = (TextView) search_headerView.findViewById(R.id.hotText);

		// Each tag holds the full three-language string. ClickEvent sends the tag as the query and
		// stores it in history, whatever text the button shows.
		hotBtn_1.setTag("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)");
		hotBtn_2.setTag("Seoul(Korea)|首爾(韓國)|首尔(韩国)");
		hotBtn_3.setTag("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)");
		hotBtn_4.setTag("Tokyo(Japan)|東京(日本)|东京(日本)");
		hotBtn_5.setTag("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)");
		hotBtn_6.setTag("Taibei(Taiwan)|臺北市(台灣)|台北市(台湾)");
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

		// In English, field 0 is also cut at the first "(". For example, "Hong Kong(Hong Kong)"
		// becomes "Hong Kong". The "hk" and "ch" branches show fields 1 and 2 whole, parentheses
		// included.
		if (languageSearch.equals("en")) {
			hisTV.setText("Hist");
			hotTV.setText("Hot");

			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台灣)|台北市(台湾)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)"
					.split("[|]")[0].split("[(]")[0]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[0]
					.split("[(]")[0]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[0]
					.split("[(]")[0]);
		} else if (languageSearch.equals("hk")) {
			hisTV.setText("歷史");
			hotTV.setText("熱門");

			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)"
					.split("[|]")[1]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[1]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[1]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[1]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)"
					.split("[|]")[1]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台灣)|台北市(台湾)".split("[|]")[1]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[1]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[1]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)"
					.split("[|]")[1]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)"
					.split("[|]")[1]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[1]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[1]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)"
					.split("[|]")[1]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[1]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)"
					.split("[|]")[1]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[1]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)"
					.split("[|]")[1]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[1]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[1]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[1]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[1]);
		} else if (languageSearch.equals("ch")) {
			hisTV.setText("历史");
			hotTV.setText("热门");

			hotBtn_1.setText("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)"
					.split("[|]")[2]);
			hotBtn_2.setText("Seoul(Korea)|首爾(韓國)|首尔(韩国)".split("[|]")[2]);
			hotBtn_3.setText("Macao(Macao)|澳門特區(澳門)|澳门特区(澳门)".split("[|]")[2]);
			hotBtn_4.setText("Tokyo(Japan)|東京(日本)|东京(日本)".split("[|]")[2]);
			hotBtn_5.setText("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)"
					.split("[|]")[2]);
			hotBtn_6.setText("Taibei(Taiwan)|臺北市(台灣)|台北市(台湾)".split("[|]")[2]);
			hotBtn_7.setText("Bangkok(Thailand)|曼谷(泰國)|曼谷(泰国)".split("[|]")[2]);
			hotBtn_8.setText("Osaka(Japan)|大阪(日本)|大阪(日本)".split("[|]")[2]);
			hotBtn_9.setText("Ho Chi Minh City(Vietnam)|胡志明市(越南)|胡志明市(越南)"
					.split("[|]")[2]);
			hotBtn_10.setText("Manila(Philippines)|馬尼拉(菲律賓)|马尼拉(菲律宾)"
					.split("[|]")[2]);
			hotBtn_11.setText("Nagoya(Japan)|名古屋(日本)|名古屋(日本)".split("[|]")[2]);
			hotBtn_12.setText("London(England)|倫敦(英國)|伦敦(英国)".split("[|]")[2]);
			hotBtn_13.setText("Kuala Lumpur(Malaysia)|吉隆坡(馬來西亞)|吉隆坡(马来西亚)"
					.split("[|]")[2]);
			hotBtn_14.setText("Busan(Korea)|釜山(韓國)|釜山(韩国)".split("[|]")[2]);
			hotBtn_15.setText("Sydney(Australia)|悉尼(澳大利亞)|悉尼(澳大利亚)"
					.split("[|]")[2]);
			hotBtn_16.setText("Berlin(Germany)|柏林(德國)|柏林(德国)".split("[|]")[2]);
			hotBtn_17.setText("Vancouver(Canada)|溫哥華(加拿大)|温哥华(加拿大)"
					.split("[|]")[2]);
			hotBtn_18.setText("Paris(France)|巴黎(法國)|巴黎(法国)".split("[|]")[2]);
			hotBtn_19.setText("New York(USA)|紐約(美國)|纽约(美国)".split("[|]")[2]);
			hotBtn_20.setText("L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)".split("[|]")[2]);
			hotBtn_21.setText("Hawaii(USA)|夏威夷(美國)|夏威夷(美国)".split("[|]")[2]);
		}

		// Every history and hot button gets its own ClickEvent. ClickEvent tells them apart by
		// comparing the view against the three history buttons.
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

	public void setHeaderViewContent(View search_headerView) {
		// The buttons are shown first because a previous pass may have hidden the second and
		// third buttons when fewer entries existed.
		histBtn_1.setVisibility(View.VISIBLE);
		histBtn_2.setVisibility(View.VISIBLE);
		histBtn_3.setVisibility(View.VISIBLE);

		// An empty history hides the whole history row. Otherwise entries are split on "__",
		// newest first. Each button's text is the field for the current language, and its tag
		// keeps the whole entry for the query. More than three entries would leave the buttons
		// unchanged, but addStoreHist never writes more than three.
		if (historyString.equals("")) {
			historyContent.setVisibility(View.GONE);
		} else {
			historyContent.setVisibility(View.VISIBLE);
			String[] historyStringArr = historyString.split("__");

			if (historyStringArr.length == 1) {
				if (languageSearch.equals("en")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[0]);
				} else if (languageSearch.equals("hk")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[1]);
				} else if (languageSearch.equals("ch")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[2]);
				}
				histBtn_1.setTag(historyStringArr[0]);
				histBtn_2.setVisibility(View.INVISIBLE);
				histBtn_3.setVisibility(View.INVISIBLE);
			} else if (historyStringArr.length == 2) {
				if (languageSearch.equals("en")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[0]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[0]);
				} else if (languageSearch.equals("hk")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[1]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[1]);
				} else if (languageSearch.equals("ch")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[2]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[2]);
				}
				histBtn_1.setTag(historyStringArr[0]);
				histBtn_2.setTag(historyStringArr[1]);
				histBtn_3.setVisibility(View.INVISIBLE);
			} else if (historyStringArr.length == 3) {
				if (languageSearch.equals("en")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[0]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[0]);
					histBtn_3.setText(historyStringArr[2].split("[|]")[0]);
				} else if (languageSearch.equals("hk")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[1]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[1]);
					histBtn_3.setText(historyStringArr[2].split("[|]")[1]);
				} else if (languageSearch.equals("ch")) {
					histBtn_1.setText(historyStringArr[0].split("[|]")[2]);
					histBtn_2.setText(historyStringArr[1].split("[|]")[2]);
					histBtn_3.setText(historyStringArr[2].split("[|]")[2]);
				}
				histBtn_1.setTag(historyStringArr[0]);
				histBtn_2.setTag(historyStringArr[1]);
				histBtn_3.setTag(historyStringArr[2]);
			}
		}
	}

	// 記錄hist
	public void addStoreHist(View v, String type, String str) {
		// The preference is re-read so the check below sees what is actually stored, not a stale
		// cache. A type of "hotBtn" takes the entry from the clicked view's tag; every other type
		// uses str. An entry that is already stored changes nothing, not even its order.
		historyString = Util.readPreferences(SearchActivity.this, "history");
		String[] historyStringArr = historyString.split("__");
		String tag = str;
		if (type.equals("hotBtn")) {
			tag = v.getTag().toString();
		}

		if (historyString.equals("")) {
			// The first entry is written alone, with no "__" separator.
			Util.writePreferences(SearchActivity.this, "history", tag);
			historyString = tag;
		} else {
			Log.e("historyArr.length", "" + historyStringArr.length);
			if (Arrays.asList(historyStringArr).contains(tag)) {
				Log.e("historyString", "存在");
			} else {
				Log.e("historyString", "不存在");
				// A new entry is prepended, so index 0 is always the newest, and the stored value
				// is then read back before trimming.
				Util.writePreferences(SearchActivity.this, "history", tag
						+ "__" + historyString);
				historyString = Util.readPreferences(SearchActivity.this,
						"history");
				historyStringArr = historyString.split("__");

				// keep at most the three newest entries
				if (historyStringArr.length > 2) {
					// For example, "A__B__C" plus a new pick D becomes "D__A__B__C" and is cut to
					// "D__A__B".
					historyString = historyStringArr[0] + "__"
							+ historyStringArr[1] + "__" + historyStringArr[2];
					Util.writePreferences(SearchActivity.this, "history",
							historyString);
				} else {
					// With one or two entries, they are joined again and the trailing "__" is
					// removed. The result equals the value just written, so storage is unchanged.
					historyString = "";
					for (int i = 0; i < historyStringArr.length; i++) {
						historyString = historyString + historyStringArr[i]
								+ "__";
					}
					historyString = historyString.substring(0,
							historyString.length() - 2);

					Util.writePreferences(SearchActivity.this, "history",
							historyString);
				}
			}
		}

	}

	/**
	 * Hot buttons record their tag in history before navigating. History buttons skip that step
	 * because their entry is already stored, and they reuse their tag as the query.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			if (v != histBtn_1 && v != histBtn_2
					&& v != histBtn_3) {
				addStoreHist(v, "hotBtn", "");
			}

			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, AreaActivity.class);
			intent.putExtra("query", v.getTag().toString());
			intent.putExtra("type", "Search");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Runs after the framework's own teardown. The call only asks the runtime to collect
		// garbage and does not wait for it to happen.
		Runtime.getRuntime().gc();
	}
}
