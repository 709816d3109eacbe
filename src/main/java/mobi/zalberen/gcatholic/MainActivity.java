/*
 * Shows a map header above a list of the nearest places from a local database, each row with a
 * distance label and each place with a map marker. Setup waits for the location permission
 * (request code 122); once it is granted, initView, initEvent, initOther and loadHome run in that
 * order. A query is either by place ID ("0|ID") or by coordinates ("1|lat|lon"), kept in the
 * lastQuery preference so loadHome can restore it. ID queries read the database on a worker
 * thread, and coordinate queries reverse-geocode a country in MapThread; both hand their results
 * to MainHandler on the main thread, which builds the list and markers. A remote version check can
 * download added and edited rows into the database and then reload the home view.
 */
package mobi.zalberen.gcatholic;

import Adapter.MainListViewAdapter;

import Util.ComparatorDistance;
import Util.GPSUtils;
import Util.Util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talderio.dialog.IDialog;
import com.talderio.dialog.impl.DialogLibrary;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One activity receives the permission callbacks and the map's ready, my-location button,
 * long-press and info-window callbacks, so all of them read and write the same fields below.
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it; message 1 defers drawing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Earth radius in metres, the scale gps2m applies to the central angle.
     */
    private final double EARTH_RADIUS = 6378137.0;
    /**
     * Screen size in pixels, read in initView and used to size the map header and the my-location
     * button.
     */
    private int screenHeight, screenWidth;
    private ComparatorDistance comparator;
    /**
     * distanceList holds every candidate with a numeric "distance" in km, sorted before drawing;
     * mainlist holds the display rows the adapter shows, with string distances.
     */
    private ArrayList<HashMap<String, Object>> distanceList, mainlist;
    private View main_mapView;
    private ImageButton searchBtn, settingBtn;
    private SupportMapFragment mapFragment;
    /**
     * Query mode: both false means an ID query, isLocation means the device location, isLongclick
     * means a long press or restored coordinates. Message 1 and the list click handler branch on
     * them.
     */
    private boolean isLocation = false, isLongclick = false;
    /**
     * The coordinates sent to the geocoder; in location mode they are also where the camera moves.
     */
    private double latForGetCountry, lonForGetCountry;
    private MainListViewAdapter mainListViewadapter;
    /**
     * TopListData holds the candidate rows of one country and is replaced whole by each query;
     * siteIDsData holds the rows read from listSiteIDs.txt.
     */
    private List<Map<String, String>> listData, TopListData, siteIDsData;
    private ListView mainListView;
    /**
     * Centre for distances and the camera in ID and long-press modes.
     */
    private LatLng currentPlace;
    /**
     * Fields of the queried place, shown as the centre marker and as the first list row in ID
     * mode.
     */
    private String current_ID, current_pID, current_address, current_h1, current_area;
    private Marker marker;
    /**
     * lastQuery is "0|ID" or "1|lat|lon". Besides being persisted, it serves as a token:
     * background results are applied only while it still equals the query they answer.
     */
    private String languageMain, lastQuery, appVersion, result;
    private int appVersionInsertCount, appVersionUpdateCount;
    /**
     * Set by Analysis_jsonContent before the rows are written; actionVersionSql reads the flags to
     * decide which batch ends with changeAppVersion.
     */
    private boolean isAppVersionInsert = false, isAppVersionUpdate = false;
    /**
     * Maps a map marker's ID to the place ID, so an info-window click opens the right place.
     * Created in resetMyPositionButton and cleared together with the map in message 1.
     */
    private Hashtable<String, String> markers;
    private MapThread mapThread;
    /**
     * IDs split from listSiteIDs.txt; a marker whose pID is among them gets the church3 icon
     * instead of church2.
     */
    private String[] siteIDArr;

    /**
     * MessageFormat pattern; MapThread replaces {0} and {1} with the latitude and longitude.
     */
    private String mapUriStr = Util.MapPath + "maps/api/geocode/json?latlng={0},{1}&sensor=false&language=en&key=" + Util.apiKey;
    /**
     * Written by MapThread on its worker thread.
     */
    private HttpResponse httpResponse = null;
    private HttpEntity httpEntity = null;

    private Button authBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this order
        // is needed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);   //removes the title bar
        setContentView(R.layout.activity_main);

        // With the permission already held this initialises at once; otherwise it asks, and
        // onRequestPermissionsResult initialises on a grant.
        requestRecodePermission(false);
    }

    /**
     * Must run before initEvent, initOther and loadHome, which use the views, lists and adapter
     * created here.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        mainListView = (ListView) findViewById(R.id.MainlistView);
        // The map layout becomes the list's header, so the map scrolls away with the list and list
        // positions are offset by one.
        main_mapView = LayoutInflater.from(this).inflate(R.layout.activity_map, null);
        LinearLayout LL = new LinearLayout(this);
        LL.addView(main_mapView);
        mainListView.addHeaderView(LL);
        mainlist = new ArrayList<>();
        distanceList = new ArrayList<>();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later; until then mMap is null and message 1 waits for it.
        mapFragment.getMapAsync(MainActivity.this);

        // The header is not attached to the window yet, so the map is looked up in it.
        final View viewweb = main_mapView.findViewById(R.id.map);
        // The map takes the full width and two thirds of the height, e.g. 1920 px tall gives 1280
        // px.
        RelativeLayout.LayoutParams layoutParamsweb = new RelativeLayout.LayoutParams(0, 0);
        layoutParamsweb.width = screenWidth;
        layoutParamsweb.height = (int) (screenHeight / 1.5);
        viewweb.setLayoutParams(layoutParamsweb);

        comparator = new ComparatorDistance();
        searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        settingBtn = (ImageButton) findViewById(R.id.leftBtn);
        // The adapter keeps a reference to mainlist; message 1 refills it and calls refreshData.
        mainListViewadapter = new MainListViewAdapter(this, mainlist);
        mainListView.setAdapter(mainListViewadapter);
        listData = new ArrayList<>();
        TopListData = new ArrayList<>();
    }

    private void initEvent() {
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the map header, so position n is mainlist index n-1. In location
                // and long-press modes every row is a nearby place and tapping it runs an ID query
                // for it.
                if (isLocation || isLongclick) {
                    queryByID((String) mainlist.get(position - 1).get("ID"));
                } else {
                    // In ID mode position 1 is the queried place itself (mainlist index 0), which
                    // opens its details instead of querying again; e.g. position 3 queries the ID
                    // at mainlist index 2.
                    if (position != 1) {
                        queryByID((String) mainlist.get(position - 1).get("ID"));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, InfoActivity.class);
                        intent.putExtra("queryID", current_ID);
                        intent.putExtra("language", languageMain);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Opening settings also registers the language receiver, so a language change made there
        // reloads this screen.
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                //廣播接收
                IntentFilter intentFilter = new IntentFilter("Gactholic.broadcast.action");
                // The flag records the registration so onDestroy knows to unregister.
                MainActivity.this.registerReceiver(languageBroadcastReceiver, intentFilter);
                languageBroadcastReceiver_flag = true;
            }
        });
    }

    /**
     * A broadcast carrying languageFromSetting runs loadHome, which rereads the language
     * preference and repeats the last query in it.
     */
    BroadcastReceiver languageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String languageFromSetting = intent.getExtras().getString("languageFromSetting");
            if (languageFromSetting != null) {
                loadHome();
                Log.e("languageFromSetting", languageFromSetting);
            }
        }
    };

    /**
     * Fills defaults for three preferences when they are empty, then starts the version check;
     * each value is written and read back so the field matches what is stored.
     */
    private void initOther() {
        // Runs before loadHome, the first place that reads the database.
        Util.copyDatabaseFile(this, false);
        languageMain = Util.readPreferences(this, "language");
        if (languageMain.equals("")) {
            Util.writePreferences(this, "language", "hk");
            languageMain = Util.readPreferences(this, "language");
        }
        lastQuery = Util.readPreferences(this, "lastQuery");
        if (lastQuery.equals("")) {
            // Default start query: query by ID 10023.
            Util.writePreferences(this, "lastQuery", "0|10023");
            lastQuery = Util.readPreferences(this, "lastQuery");
        }
        appVersion = Util.readPreferences(this, "appVersion");
        if (appVersion.equals("")) {
            Util.writePreferences(this, "appVersion", "0");
            appVersion = Util.readPreferences(this, "appVersion");
        }
        // Asynchronous; its response arrives after loadHome has already drawn the stored data.
        getVersionID();
    }

    /**
     * 載入數據
     */
    public void loadHome() {
        // Only the ID of the last row read is kept; it is a comma-separated list that becomes
        // siteIDArr.
        String tmpSiteIDs = "";
        siteIDsData = Util.readMassList(this, "listSiteIDs.txt");
        for (Map<String, String> map : siteIDsData) {
            tmpSiteIDs = map.get("ID");
        }
        // With no rows the string stays empty and split gives a one-element array, so siteIDArr is
        // never null after this.
        siteIDArr = tmpSiteIDs.split(",");

        // Reread so a language changed in settings takes effect on reload.
        languageMain = Util.readPreferences(this, "language");
        //lastQuery => query method, info_id, zuobiao
        String[] lastQueryStr = lastQuery.split("[|]");
        // The character class makes "|" a literal separator, e.g. "1|22.3|114.1" splits into "1",
        // "22.3" and "114.1". A first field other than "0" or "1" does nothing.
        if (lastQueryStr[0].equals("0")) {  //0:預設,查詢ID
            queryByID(lastQueryStr[1]);
        } else if (lastQueryStr[0].equals("1")) {
            // Restoring coordinates behaves like a long press at that point; lastQuery already
            // holds this query, so it is not written again.
            isLocation = false;
            isLongclick = true;
            latForGetCountry = Double.parseDouble(lastQueryStr[1]);
            lonForGetCountry = Double.parseDouble(lastQueryStr[2]);
            distanceList.clear();
            currentPlace = new LatLng(latForGetCountry, lonForGetCountry);
            current_h1 = "";
            current_area = "";
            // MapThread captures lastQuery on construction, so its results are applied only if no
            // newer query started meanwhile.
            mapThread = new MapThread();
            mapThread.start();
        }
    }

    /**
     * 更新版本ID
     */
    private void changeAppVersion() {
        String urls = Util.WebSysPath + "json/json_getVersion.php";
        String action = "GetVersionID";
        RequestParams params = new RequestParams();
        params.put("action", action);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urls, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body must be a JSON array whose first object has "versionID"; otherwise
                // getJSONArray or getString throws and nothing is stored.
                String jsonContentStr = new String(responseBody);
                try {
                    JSONArray jsonArray = new JSONArray(jsonContentStr);
                    String versionID = jsonArray.getJSONObject(0).getString("versionID");
                    Log.e("changeAppVersion", versionID);
                    Util.writePreferences(MainActivity.this, "appVersion", versionID);
                    appVersion = Util.readPreferences(MainActivity.this, "appVersion");
                    loadHome();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure appVersion keeps its old value, so the next check finds the same
            // difference again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 比較版本ID
     */
    private void getVersionID() {
        String urls = Util.WebSysPath + "json/json_getVersion.php";
        String action = "GetVersionID";
        RequestParams params = new RequestParams();
        params.put("action", action);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urls, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonStr = new String(responseBody);
                Analysis(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 分析jsonStr
     * @param jsonStr
     */
    private void Analysis(final String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            String versionID = jsonArray.getJSONObject(0).getString("versionID");
            if (!versionID.equals("None")) {
                if (!appVersion.equals(versionID)) {
                    new DialogLibrary(this).baseDialog("溫馨提示", "請更新數據", "更新", "不更新", new IDialog.OnBaseDialogHighClick() {
                        @Override
                        public void positiveOnClick() {
                            openDialog();
                            getJsonContent(appVersion);
                        }

                        @Override
                        public void negativeOnClick() {

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 從APP版本ID開始抽取資料庫內容
     *
     * @param version_ID
     */
    private void getJsonContent(String version_ID) {
        String urls = Util.WebSysPath + "json/json_getVersion.php";
        String action = "GetUpdateContent";
        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("appVersion", appVersion);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(urls, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonContentStr = new String(responseBody);
                Log.e("getJsonContent", jsonContentStr);
                Analysis_jsonContent(jsonContentStr);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * @param jsonContentStr
     */
    private void Analysis_jsonContent(String jsonContentStr) {
        isAppVersionInsert = false;
        isAppVersionUpdate = false;
        appVersionInsertCount = 0;
        appVersionUpdateCount = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonContentStr);
            // The raw text is searched for an empty string value: e.g. {"add":[...],"edit":""}
            // gives insert true and update false. Any other form of "add" or "edit" counts as
            // rows.
            if (jsonContentStr.indexOf("\"add\":\"\"") == -1) {
                isAppVersionInsert = true;
            } else {
                isAppVersionInsert = false;
            }
            if (jsonContentStr.indexOf("\"edit\":\"\"") == -1) {
                isAppVersionUpdate = true;
            } else {
                isAppVersionUpdate = false;
            }
            // When both batches exist, add runs before edit and the version changes after the last
            // edit row; when neither exists, nothing is written and the version stays.
            if (isAppVersionInsert && isAppVersionUpdate) {
                Log.e("add edit", "true true");
                JSONArray add = jsonObject.getJSONArray("add");
                actionVersionSql(add, "add", add.length());
                JSONArray edit = jsonObject.getJSONArray("edit");
                actionVersionSql(edit, "edit", edit.length());
            } else if (isAppVersionInsert && !isAppVersionUpdate) {
                Log.e("add edit", "true false");
                JSONArray add = jsonObject.getJSONArray("add");
                actionVersionSql(add, "add", add.length());
            } else if (!isAppVersionInsert && isAppVersionUpdate) {
                Log.e("add edit", "false true");
                JSONArray edit = jsonObject.getJSONArray("edit");
                actionVersionSql(edit, "edit", edit.length());
            }
            // actionVersionSql writes synchronously, so the dialog closes only after the rows are
            // written; changeAppVersion runs on after that.
            closeDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param result_arr
     * @param str        add or edit
     * @param arrLen
     */
    private void actionVersionSql(JSONArray result_arr, String str, int arrLen) {
        try {
            // Each row writes the base table and the zh_ch and zh_hk tables with the same ID.
            for (int i = 0; i < result_arr.length(); i++) {
                JSONObject obj = result_arr.getJSONObject(i);
                String ID = obj.getString("ID");
                String pID = obj.getString("pID");
                String info_h1 = obj.getString("info_h1");
                String address = obj.getString("address");
                String country = obj.getString("country");
                String area = obj.getString("area");
                String tel = obj.getString("tel");
                String website = obj.getString("website");
                String zuobiao = obj.getString("zuobiao");
                String streetview_y = obj.getString("streetview_y");
                String streetview_h = obj.getString("streetview_h");
                String streetview_t = obj.getString("streetview_t");

                String h1_ch = obj.getString("h1_ch");
                String address_ch = obj.getString("address_ch");
                String country_ch = obj.getString("country_ch");
                String area_ch = obj.getString("area_ch");

                String h1_hk = obj.getString("h1_hk");
                String address_hk = obj.getString("address_hk");
                String country_hk = obj.getString("country_hk");
                String area_hk = obj.getString("area_hk");

                // An add batch calls changeAppVersion on its last row only when no edit batch
                // follows, so a download changes the version once; e.g. 3 adds and 2 edits call it
                // at edit index 1. An empty array never reaches the call.
                if (str.equals("add")) {
                    Util.insert_tb_gcatholic(this, ID, pID, info_h1, address, country, area, "", tel, website, zuobiao, streetview_y, streetview_h, streetview_t);
                    Util.insert_tb_gcatholic_zh_ch(this, ID, h1_ch, address_ch, country_ch, area_ch);
                    Util.insert_tb_gcatholic_zh_hk(this, ID, h1_hk, address_hk, country_hk, area_hk);

                    if ((i + 1) == arrLen && isAppVersionInsert && !isAppVersionUpdate) {
                        Log.e("last one add", "" + arrLen);
                        changeAppVersion();
                    }
                }
                if (str.equals("edit")) {
                    Util.update_tb_gcatholic(this, ID, info_h1, address, country, area, tel, website, zuobiao, streetview_y, streetview_h, streetview_t);
                    Util.update_tb_gcatholic_zh_ch(this, ID, h1_ch, address_ch, country_ch, area_ch);
                    Util.update_tb_gcatholic_zh_hk(this, ID, h1_hk, address_hk, country_hk, area_hk);

                    // The edit batch always runs last when present, so its last row triggers the
                    // version change.
                    if ((i + 1) == arrLen && isAppVersionUpdate) {
                        Log.e("last one edit", "" + arrLen);
                        changeAppVersion();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void closeDialog() {
        // Util holds one shared progress dialog and its flag, so open and close stay balanced
        // across calls.
        if (Util.mProgressDialogLoading) {
            Util.mProgressDialog_info.dismiss();
            Util.mProgressDialogLoading = false;
        }
    }

    /**
     * Opening only when none is showing keeps a single dialog when openDialog and queryByID both
     * open it.
     */
    private void openDialog() {
        if (!Util.mProgressDialogLoading) {
            Util.createProgressDialog(this);
            Util.mProgressDialogLoading = true;
        }
    }

    /**
     * @param queryID
     */
    public void queryByID(final String queryID) {
        // Closed by message 1, which both the success path and message 4 reach.
        openDialog();

        isLocation = false;
        isLongclick = false;
        // Written and read back before the thread starts, since the posted runnable and message 4
        // compare against it.
        Util.writePreferences(this, "lastQuery", "0|" + queryID);
        lastQuery = Util.readPreferences(this, "lastQuery");

        // Old results are dropped at once so a redraw before the new ones arrive cannot show them.
        distanceList.clear();
        if (TopListData.size() != 0) {
            TopListData.clear();
        }
        if (listData.size() != 0) {
            listData.clear();
        }

        // The database queries run off the main thread. The place's fields are then set and getTop10
        // run on the main thread, only while this is still the last query, so a later query's
        // results never mix with it; getTop10 hands the result to message 1, which updates the
        // views and closes the progress dialog. When no place with coordinates is found, message 4
        // shows the empty list.
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<Map<String, String>> rows = Util.query_tb_gcatholic(MainActivity.this, queryID, languageMain);
                    for (final Map<String, String> map : rows) {
                        // zuobiao is "lat,lon". A place with no coordinates is skipped.
                        if (!map.get("zuobiao").equals("")) {
                            // Candidates come from the same country as the queried place.
                            final List<Map<String, String>> top = Util.query_Top(MainActivity.this, queryID, map.get("country"), languageMain);
                            MainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!lastQuery.equals("0|" + queryID)) {
                                        return;
                                    }
                                    current_ID = map.get("ID");
                                    current_pID = map.get("pID");
                                    // English uses the base columns; any other language uses the
                                    // Translation_ columns from the query.
                                    if (languageMain.equals("en")) {
                                        current_h1 = map.get("info_h1");
                                        current_address = map.get("address");
                                        current_area = map.get("area");
                                    } else {
                                        current_h1 = map.get("Translation_h1");
                                        current_address = map.get("Translation_address");
                                        current_area = map.get("Translation_area");
                                    }
                                    // zuobiao "22.28,114.15" becomes LatLng(22.28, 114.15).
                                    String[] zuobiao = map.get("zuobiao").split(",");
                                    currentPlace = new LatLng(Double.parseDouble(zuobiao[0]), Double.parseDouble(zuobiao[1]));

                                    TopListData = top;
                                    getTop10(currentPlace.latitude, currentPlace.longitude, TopListData);
                                }
                            });
                            // Only the first row with coordinates is used; returning skips message
                            // 4.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The query string travels as the message object so message 4 can ignore a stale
                // answer.
                MainHandler.obtainMessage(4, "0|" + queryID).sendToTarget();
            }
        }.start();
    }

    /**
     * 取得最短距離
     *
     * @param lat          當前緯度
     * @param lon          當前經度
     * @param TopListData 當前座標的國家
     */
    public void getTop10(double lat, double lon, List<Map<String, String>> TopListData) {
        // Runs on the main thread (queryByID, messages 2 and 3): it replaces distanceList and posts
        // message 1.
        distanceList.clear();
        // Candidates with empty zuobiao are skipped, so distanceList can be shorter than
        // TopListData or empty.
        for (Map<String, String> map : TopListData) {
            String ID = map.get("ID");
            String pID = map.get("pID");
            String zuobiao = map.get("zuobiao");
            String h1 = "", address = "", area = "", country = "";
            if (languageMain.equals("en")) {
                h1 = map.get("info_h1");
                address = map.get("address");
                area = map.get("area");
                country = map.get("country");
            } else {
                h1 = map.get("Translation_h1");
                address = map.get("Translation_address");
                area = map.get("Translation_area");
                country = map.get("Translation_country");
            }
            // The language choice matches queryByID so the list and the centre marker use the same
            // columns.
            if (!zuobiao.equals("")) {
                String[] str = zuobiao.split(",");
                // gps2m returns metres, divided here into km: e.g. 1500 m becomes 1.5.
                double distance = (gps2m(lat, lon, Double.parseDouble(str[0]), Double.parseDouble(str[1]))) / 1000.0;
                HashMap<String, Object> distance_map = new HashMap<>();
                distance_map.put("ID", ID);
                distance_map.put("pID", pID);
                distance_map.put("info_h1", h1);
                // Display address joins address, area and country with commas.
                distance_map.put("address", address + "," + area + "," + country);
                distance_map.put("country", country);
                distance_map.put("area", area);
                distance_map.put("zuobiao", zuobiao);
                distance_map.put("distance", distance);
                distanceList.add(distance_map);
            }
        }
        // Sorted with ComparatorDistance; message 1 then takes the first ten entries.
        Collections.sort(distanceList, comparator);
        // Sent rather than called directly, so drawing runs after the current message or runnable
        // finishes.
        Message msg = new Message();
        msg.what = 1;
        MainHandler.sendMessage(msg);
    }

    /**
     * Created with the activity on the main thread, so every message and posted runnable runs
     * there. Messages: 1 draws, 2 recomputes around the device location, 3 around currentPlace, 4
     * shows an empty result.
     */
    Handler MainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LatLng tmpPlace;
            switch (msg.what) {
                // Rebuilds the list and the markers from distanceList.
                case 1:
                    if (mMap == null) {
                        // The map is not ready yet; onMapReady sends this message again.
                        listWaitsForMap = true;
                        break;
                    }
                    // The dialog and old markers and rows are cleared before drawing, so an empty
                    // result still closes the dialog.
                    closeDialog();
                    mainlist.clear();
                    mMap.clear();
                    markers.clear();
                    if (distanceList.size() > 0) {
                        String distanceStr = "";
                        // At most ten places are listed and marked.
                        for (int j = 0; j < 10 && j < distanceList.size(); j++) {
                            HashMap<String, Object> map = new HashMap<>();
                            double tmpDouble = (double) distanceList.get(j).get("distance");
                            // Under 1 km the distance is shown in whole metres, truncated: 0.4567
                            // km gives "456 m".
                            if (tmpDouble < 1) {
                                int tmpF = (int) (tmpDouble * 1000);
                                distanceStr = tmpF + " m";
                            } else {
                                // From 1 km up, two decimals: 12.3 becomes "12.30 km".
                                DecimalFormat df = new DecimalFormat("#.00");
                                distanceStr = df.format(tmpDouble) + " km";
                            }

                            map.put("ID", (String) distanceList.get(j).get("ID"));
                            map.put("pID", (String) distanceList.get(j).get("pID"));
                            map.put("info_h1", (String) distanceList.get(j).get("info_h1"));
                            map.put("address", (String) distanceList.get(j).get("address"));
                            map.put("distance", distanceStr);
                            mainlist.add(map);
                            // Every entry here has coordinates, since getTop10 skipped the rest.
                            String[] str = ((String) distanceList.get(j).get("zuobiao")).split(",");
                            tmpPlace = new LatLng(Double.parseDouble(str[0]), Double.parseDouble(str[1]));
                            addMarkers(tmpPlace, (String) distanceList.get(j).get("info_h1"),
                                    (String) distanceList.get(j).get("area"), (String) distanceList.get(j).get("ID"), (String) distanceList.get(j).get("pID"));
                        }
                        // Location mode only moves the camera to the device position; the blue dot
                        // marks it.
                        if (isLocation) {
                            tmpPlace = new LatLng(latForGetCountry, lonForGetCountry);
                            moveMap(tmpPlace);
                        } else {
                            // Long-press mode marks the chosen point with an untitled azure
                            // marker.
                            if (isLongclick) {
                                addlongClickMarkers(currentPlace);
                                moveMap(currentPlace);
                            } else {
                                // ID mode marks the queried place with an open info window and
                                // puts it first in the list with no distance.
                                addCenterMarkers(currentPlace, current_h1, current_area, current_ID);
                                moveMap(currentPlace);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("ID", current_ID);
                                map.put("pID", current_pID);
                                map.put("info_h1", current_h1);
                                map.put("address", current_address);
                                map.put("distance", null);
                                mainlist.add(0, map);
                            }
                        }
                    } else {
                        // No candidate with coordinates: only the toast is shown, and the list is
                        // refreshed empty.
                        Util.showToast(MainActivity.this, "沒有查詢結果");
                    }
                    // Scrolls back to the map header after every redraw.
                    mainListViewadapter.refreshData(mainlist);
                    mainListView.smoothScrollToPosition(0);
                    break;
                case 2:
                    // My-location mode: the old markers and distances are cleared before
                    // recomputing around the location that was read.
                    distanceList.clear();
                    mMap.clear();
                    getTop10(latForGetCountry, lonForGetCountry, TopListData);
                    break;
                // Used for long presses and restored coordinates, where currentPlace is the chosen
                // point.
                case 3:
                    getTop10(currentPlace.latitude, currentPlace.longitude, TopListData);
                    break;
                case 4:
                    // Nothing was found; a query that a later one replaced shows nothing.
                    if (lastQuery.equals(msg.obj)) {
                        distanceList.clear();
                        sendEmptyMessage(1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Animates the camera to the point at zoom level 12.
     */
    private void moveMap(LatLng place) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(place)
                .zoom(12)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Adds one nearby-place marker and records its marker ID so an info-window click finds the
     * place.
     */
    private void addMarkers(LatLng place, String h1, String area, String ID, String pID) {
        // siteIDArr is set in loadHome; before that no marker is added.
        if (siteIDArr != null) {
            // The icon depends only on whether the parent ID is in siteIDArr.
            if (!Arrays.asList(siteIDArr).contains(pID)) { //不為SiteID
                marker = mMap.addMarker(new MarkerOptions()
                        .title(h1)
                        .snippet(area)
                        .position(place)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.church2))
                ); //Church
            } else {
                marker = mMap.addMarker(new MarkerOptions()
                        .title(h1)
                        .snippet(area)
                        .position(place)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.church3))
                ); //包含在SiteID
            }
            // The map assigns marker IDs, so this table links them back to place IDs.
            markers.put(marker.getId(), ID);
        } else {
            Util.showToast(this, "siteIDArr is null!");
        }
    }

    /**
     * The queried place gets the church1 icon and is registered like the other markers.
     */
    private void addCenterMarkers(LatLng place, String h1, String area, String ID) {
        marker = mMap.addMarker(new MarkerOptions()
                .title(h1)
                .snippet(area)
                .position(place)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.church1))
        ); //Current Church
        markers.put(marker.getId(), ID);
        // Opens its window at once, so the queried place is labelled without a tap.
        marker.showInfoWindow(); //點選顯示相關資訊
    }

    /**
     * Not added to markers, and its empty title means CustomInfoWindowAdapter gives it no custom
     * window.
     */
    private void addlongClickMarkers(LatLng place) {
        marker = mMap.addMarker(new MarkerOptions()
                .title("")
                .snippet("")
                .position(place)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
        ); //長按選點
    }

    /**
     * 座標點換算距離
     *
     * @param lat_a 緯度1
     * @param lng_a 經度1
     * @param lat_b 緯度2
     * @param lng_b 經度2
     * @return 米
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        // a is the latitude difference and b the longitude difference in radians; s is the central
        // angle.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounded to four decimal places of a metre.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Handles the answer to the request made in requestRecodePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 122 is the code passed to EasyPermissions.requestPermissions and named in
        // @AfterPermissionGranted.
        if (requestCode == 122) {
            authBtn = (Button) findViewById(R.id.authBtn);
            // Only one permission is requested, so grantResults[0] is its result; an interrupted
            // request returns no results and counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The same four setup steps as a permission already held at startup.
                initView();
                initEvent();
                initOther();
                loadHome();
                authBtn.setVisibility(View.GONE);
            } else {
                // On denial the activity stays uninitialised and authBtn offers to ask again.
                Util.showToast(this, "需要開啓位置权限");
                authBtn.setVisibility(View.VISIBLE);
                authBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRecodePermission(false);
                    }
                });

                // When the user has blocked further prompts, only the system settings can grant
                // it, so this dialog leads there.
                if (EasyPermissions.somePermissionPermanentlyDenied(
                        this, Arrays.asList(permissions))) {
                    new AppSettingsDialog
                            .Builder(this)
                            .setTitle("權限請求")
                            .setRationale("請在設定中手動打開位置權限")
                            .setPositiveButton("設定")
                            .setNegativeButton("取消")
                            .build()
                            .show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing happens here; grants and denials are handled in onRequestPermissionsResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * action false means first setup; true comes from the my-location button and starts a location
     * query.
     */
    @AfterPermissionGranted(122)
    private void requestRecodePermission(Boolean action) {
        // Only fine location is requested; onMapReady accepts coarse too.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Location queries need siteIDArr from loadHome; without it, loadHome runs instead of
            // the query.
            if (action) {
                // A null fix only logs, so no dialog is opened and nothing changes.
                if (siteIDArr != null) {
                    Location location = GPSUtils.getInstance(MainActivity.this).showLocation();
                    if (location != null) {
                        openDialog();
                        // Only one reading is needed, so location updates are stopped once it is
                        // read.
                        GPSUtils.getInstance(this).removeLocationUpdatesListener();
                        latForGetCountry = location.getLatitude();
                        lonForGetCountry = location.getLongitude();

                        // lastQuery is written before MapThread is created because the thread
                        // captures it as its token.
                        Util.writePreferences(this, "lastQuery", "1|" + latForGetCountry + "|" + lonForGetCountry);
                        lastQuery = Util.readPreferences(this, "lastQuery");

                        // Its country result leads to message 2, since isLongclick is false here.
                        mapThread = new MapThread();
                        mapThread.start();
                    } else {
                        Log.e("location", "is null");
                    }
                } else {
                    loadHome();
                }
            } else {
                initView();
                initEvent();
                initOther();
                loadHome();
                authBtn = (Button) findViewById(R.id.authBtn);
                authBtn.setVisibility(View.GONE);
            }
        } else {
            // Shows the rationale text and asks; the answer arrives in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "需要開啓位置权限", 122, perms);
        }
    }


    /**
     * Receives the return from location settings; nothing more happens, and the user taps the
     * button again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without either location permission it returns early, leaving mMap null so message 1 keeps
     * waiting.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setMyLocationEnabled below requires one of these permissions.
        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Shows the map's my-location button, whose clicks reach onMyLocationButtonClick.
        googleMap.setMyLocationEnabled(true); //右邊取得當前位置按鈕
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.getUiSettings().setMapToolbarEnabled(false); //right-button
        // Custom info windows hide untitled markers and use custom_info_window.
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Creates the markers table before mMap is set, so message 1 never sees a ready map with
        // no table.
        resetMyPositionButton();
        mMap = googleMap;
        // A result that arrived before the map was ready is drawn now.
        if (listWaitsForMap) {
            MainHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Reverse-geocodes latForGetCountry and lonForGetCountry, loads that country's candidates, and
     * hands them to the main thread.
     */
    class MapThread extends Thread {
        // The query this thread answers; a later query replaces lastQuery.
        private final String query = lastQuery;

        @Override
        public void run() {
            super.run();
            // MessageFormat formats the doubles with the US number format, which keeps at most
            // three decimals and a decimal point, e.g. 22.28552 becomes 22.286.
            String uri = new MessageFormat(mapUriStr, Locale.US).format(new Object[]{latForGetCountry, lonForGetCountry});
            HttpGet httpGet = new HttpGet(uri);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                // The whole body is read into result, which is the shared field.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                result = "";
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                // Uses only the first geocoding result and the first type of each address
                // component. When no country is found or the request fails, message 4 empties the
                // list, which closes the dialog and shows the no-result toast.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // An empty results array throws here and ends in message 4.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                JSONArray jsonArray1 = jsonObject1.getJSONArray("address_components");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONArray jsonArray_i = jsonArray1.getJSONObject(i).getJSONArray("types");
                    // Only the first type of each component is compared with "country".
                    String type = jsonArray_i.get(0).toString();
                    if (type.equals("country")) {
                        final Message msg = new Message();
                        // Message 2 recomputes distances from the device location that was read;
                        // message 3 uses currentPlace set by the long press or restored coordinates.
                        if (!isLongclick) msg.what = 2;
                        else msg.what = 3;
                        String countryStr = jsonArray1.getJSONObject(i).getString("long_name");
                        // The geocoder's long name "United States" is renamed "USA" before the
                        // database lookup.
                        if (countryStr.equals("United States")) countryStr = "USA";
                        // The database query runs here, on the worker thread, not on the main
                        // thread.
                        final List<Map<String, String>> top = Util.queryLocationTop(MainActivity.this, countryStr, languageMain);
                        // TopListData is replaced and the message handled on the main thread, only
                        // while this is still the last query.
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (query.equals(lastQuery)) {
                                    TopListData = top;
                                    // dispatchMessage handles the message at once inside this
                                    // runnable, after TopListData is replaced.
                                    MainHandler.dispatchMessage(msg);
                                }
                            }
                        });
                        // Returning skips message 4; the finally block still shuts the client
                        // down.
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on every path, including success and exceptions.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached when no country component was found or the request or parsing failed.
            MainHandler.obtainMessage(4, query).sendToTarget();
        }
    }

    /**
     * Reaches the map's my-location button through fixed child indices of the fragment's view,
     * then moves and resizes it.
     */
    private void resetMyPositionButton() {
        ViewGroup parent = (ViewGroup) mapFragment.getView();
        ViewGroup child = (ViewGroup) parent.getChildAt(0);
        // 取得當前位置按鈕
        ViewGroup vv = (ViewGroup) child.getChildAt(2);
        // The first child of that container is the button itself.
        View myPositionButton = vv.getChildAt(0);
        // Touches on the button container stop the list from taking the gesture; returning false
        // lets the map still handle the touch.
        vv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainListView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        // The button is one eighth of the screen width square, e.g. 1080 px wide gives 135 px.
        layoutParams.width = (screenWidth / 8);
        layoutParams.height = (screenWidth / 8);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // 20 px right and bottom margins keep the button off the edges.
        layoutParams.setMargins(0, 0, 20, 20);
        myPositionButton.setLayoutParams(layoutParams);

        // onMapReady has already checked this, so the table is created on its path.
        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A new table for the new map; message 1 clears it on each redraw.
        markers = new Hashtable<>();
    }

    /**
     * A new intent delivered to the running activity carries queryID and runs a new ID query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        queryByID(intent.getStringExtra("queryID"));
    }

    /**
     * Starts a location query when GPS is on, otherwise offers the location settings.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        // The mode flags are set before the query so message 1 treats the result as location mode.
        if (Util.gPSIsOPen(this)) {
            isLocation = true;
            isLongclick = false;
            requestRecodePermission(true);
        } else {
            // Opens location settings; the return only reaches onActivityResult, so the user taps
            // again afterwards.
            new DialogLibrary(MainActivity.this).baseDialog("溫馨提示", "請開啟GPS服務", "確認", "取消", new IDialog.OnBaseDialogHighClick() {
                @Override
                public void positiveOnClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void negativeOnClick() {
                }
            });
        }
        // Returning false lets the map also run its default my-location behaviour and move the
        // camera to the user.
        return false;
    }

    /**
     * Runs a coordinate query for the pressed point, handled like restored coordinates in
     * loadHome.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        openDialog();
        isLocation = false;
        isLongclick = true;
        latForGetCountry = latLng.latitude;
        lonForGetCountry = latLng.longitude;

        // Persisted so loadHome restores this point, and written before MapThread captures it.
        Util.writePreferences(this, "lastQuery", "1|" + latForGetCountry + "|" + lonForGetCountry);
        lastQuery = Util.readPreferences(this, "lastQuery");

        distanceList.clear();
        // The map is cleared at once; message 3 later redraws markers around the point.
        mMap.clear();
        currentPlace = latLng;
        current_h1 = "";
        current_area = "";
        // Its country result leads to message 3, since isLongclick is true.
        mapThread = new MapThread();
        mapThread.start();
    }

    /**
     * Opens the details of the place whose marker window was tapped.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent intent = new Intent();
        intent.setClass(this, InfoActivity.class);
        // Marker IDs come from the markers table; a marker not in it gives a null queryID.
        intent.putExtra("queryID", markers.get(marker.getId()));
        intent.putExtra("language", languageMain);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * True while languageBroadcastReceiver is registered, so onDestroy unregisters it only once.
     */
    private boolean languageBroadcastReceiver_flag = false;
    /**
     * Set when message 1 arrives before the map is ready; onMapReady then sends message 1 again.
     */
    private boolean listWaitsForMap = false;

    /**
     * Tears down the dialog and the receiver tied to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared dialog was created with this activity, so it is closed with it.
        closeDialog();
        if (languageBroadcastReceiver_flag) {
            languageBroadcastReceiver_flag = false;
            // The flag is cleared first, so the receiver is unregistered once.
            unregisterReceiver(languageBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One view inflated in the constructor is reused and refilled for each marker's window.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View view;
        public CustomInfoWindowAdapter() {
            // Inflated with no parent, since the map draws the returned view itself.
            view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        /**
         * Records the marker as the current one, fills title and snippet, and turns null text into
         * empty strings.
         */
        @Override
        public View getInfoWindow(final Marker marker) {
            // getInfoContents uses this recorded marker to reshow its window.
            MainActivity.this.marker = marker;
            final String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            // Untitled markers, such as the long-press one, end with an empty title here.
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }
            final String snippet = marker.getSnippet();

            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
            // 無標題的標記(長按選點)不顯示資訊視窗
            if (!(titleUi.getText().toString()).equals("")) {
                // A view is returned only for titled markers; returning null leaves the choice to
                // getInfoContents.
                return view;
            } else {
                return null;
            }
        }

        /**
         * Returns no contents view of its own; when the recorded marker's window is shown, it is
         * hidden and shown again.
         */
        @Override
        public View getInfoContents(Marker marker) {
            // The check guards against no marker having been recorded yet.
            if (MainActivity.this.marker != null && MainActivity.this.marker.isInfoWindowShown()) {
                MainActivity.this.marker.hideInfoWindow();
                MainActivity.this.marker.showInfoWindow();
            }
            return null;
        }
    }

}
