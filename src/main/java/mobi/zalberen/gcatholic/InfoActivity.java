/*
 * Shows the details of one place chosen by an ID. onCreate reads queryID and language from the
 * intent, labels the buttons and starts queryByID, whose background thread fills the info fields
 * and posts message 1 to infoHandler on the main thread. The handler fills the text views. Once
 * both the coordinates and the GoogleMap exist, it adds a marker, moves the camera and requests
 * the street view panorama. Either onMapReady or message 1 may come first, and placeWaitsForMap
 * joins the two paths. The buttons toggle a stored favorite, share a text summary, or open driving
 * directions.
 */
package mobi.zalberen.gcatholic;

import Util.Util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talderio.dialog.IDialog;
import com.talderio.dialog.impl.DialogLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own map, street view and my-location callback, so `this` is what getMapAsync and
 * getStreetViewPanoramaAsync receive.
 */
public class InfoActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener{

    /**
     * Action string of the broadcast the getVrRecive receiver is registered for in onCreate.
     */
    public static final String RECI_COAST = "mobi.zalberen.gcatholic.HTTUTIL.json";

    private GoogleMap infoMap;
    private ScrollView infoScrollView;
    /**
     * Written by the queryByID background thread and read on the main thread by infoHandler and
     * the click handlers; zuobiao_info holds "lat,lng" text that the handler splits on the comma.
     */
    private String receiveID, language, address_info, h1_info, area_info, country_info, tel_info, website_info, zuobiao_info;
    private LinearLayout img_content, mapLinearLayout, streetviewContent, place_contents;
    private View info_mapView;
    private ImageButton backBtn_info;
    private Button favoriteBtn, shareBtn, goBtn;
    private TextView info_title, info_address, info_tel, info_website;
    /**
     * Screen size in pixels from onCreate; it sizes the map height and the position button.
     */
    private int screenWidth_info, screenHeight_info;
    /**
     * Last marker added by the handler or last rendered by the info window adapter;
     * getInfoContents uses it to refresh a visible window.
     */
    private Marker marker;
    /**
     * Maps a marker id to a picture string; each resetMyPositionButton call replaces it with an
     * empty table.
     */
    private Hashtable<String, String> markers;
    /**
     * Filled by initData, which sorts picture entries into VR and plain lists.
     */
    private List<Map<String, String>> vrImgData, normalImgData;
    private SupportStreetViewPanoramaFragment streetViewPanoramaFragment;
    private SupportMapFragment mapFragment;
    private Drawable favoriteDra;

    /**
     * Parsed from zuobiao_info in the handler; onStreetViewPanoramaReady positions the panorama
     * from them.
     */
    private double lat_info, lng_info;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private BroadcastReceiver getvrrecive;
    /**
     * Raw street view values from queryByID: y drives the zoom step, h is added to the bearing,
     * and t is kept as an offset from 90 that is added to the tilt.
     */
    private float streetview_y_info;
    private float streetview_h_info;
    private float streetview_t_info;
    /**
     * Set when message 1 finds no map yet, so onMapReady resends it.
     */
    private boolean placeWaitsForMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_info);

        //螢幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel metrics are taken once; later rotations do not update screenWidth_info or
        // screenHeight_info.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight_info = dm.heightPixels;
        screenWidth_info = dm.widthPixels;

        //圖片處理
        config = new ImageLoaderConfiguration.Builder(InfoActivity.this).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, initialised here with default settings.
        imageLoader.init(config);

        //VR、Normal image content 廣播接收器註冊
        IntentFilter intentFilter = new IntentFilter(RECI_COAST);
        getvrrecive = new getVrRecive();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(getvrrecive, intentFilter);

        vrImgData = new ArrayList<Map<String, String>>();
        normalImgData =  new ArrayList<Map<String, String>>();

        img_content = (LinearLayout) findViewById(R.id.img_content);
        streetviewContent = (LinearLayout) findViewById(R.id.streetviewContent);
        place_contents = (LinearLayout) findViewById(R.id.place_contents);
        infoScrollView = (ScrollView) findViewById(R.id.infoScrollView);
        mapLinearLayout = (LinearLayout) findViewById(R.id.map_linear);
        backBtn_info = (ImageButton) findViewById(R.id.leftBtn);
        favoriteBtn = (Button) findViewById(R.id.favoriteBtn);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        goBtn = (Button) findViewById(R.id.goBtn);
        info_title = (TextView) findViewById(R.id.info_title);
        info_address = (TextView) findViewById(R.id.info_address);
        info_tel = (TextView) findViewById(R.id.info_tel);
        info_website = (TextView) findViewById(R.id.info_website);
        info_mapView = LayoutInflater.from(InfoActivity.this).inflate(R.layout.activity_map, null);

        LinearLayout ll = new LinearLayout(this);
        // The panorama is not requested here; the handler asks for it only after the coordinates
        // are known.
        streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);

        // Keep the scroll view from stealing touches meant for the street view
        streetviewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch still reach the street view after the scroll view
                // is told not to intercept it.
                infoScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        ll.addView(info_mapView);
        mapLinearLayout.addView(ll);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = screenWidth_info;
        // The map gets the full width and two thirds of the screen height; for example, 1920 px
        // gives 1280 px.
        layoutParams.height = (int)(screenHeight_info / 1.5);
        findViewById(R.id.map).setLayoutParams(layoutParams);
        // The map fragment's view already exists here, which the view-tree walk in
        // resetMyPositionButton depends on.
        resetMyPositionButton();

        backBtn_info.setOnClickListener(new ClickEvent());
        favoriteBtn.setOnClickListener(new ClickEvent());
        shareBtn.setOnClickListener(new ClickEvent());
        goBtn.setOnClickListener(new ClickEvent());

        Intent intent0 = getIntent();
        receiveID = intent0.getStringExtra("queryID");
        language = intent0.getStringExtra("language");
        // "en" gets English labels, "hk" gets Traditional Chinese, and any other code gets
        // Simplified Chinese.
        if(language.equals("en")){
            favoriteBtn.setText("Favorite");
            shareBtn.setText("Share");
            goBtn.setText("How to go");
        }else if(language.equals("hk")){
            favoriteBtn.setText("收藏");
            shareBtn.setText("分享");
            goBtn.setText("怎樣去這裡");
        }else{
            favoriteBtn.setText("收藏");
            shareBtn.setText("分享");
            goBtn.setText("怎样去这里");
        }

        // Runs asynchronously, so the favorite icon below is set before the place data arrives.
        queryByID (receiveID, language);

        // The top drawable shows whether this ID is already stored as a favorite; setBounds is
        // needed because setCompoundDrawables does not size drawables itself.
        if(Util.isFavoriteExist(InfoActivity.this, receiveID)){
            favoriteDra= getResources().getDrawable(R.drawable.btn_fav_focus);
            favoriteDra.setBounds(0, 0, favoriteDra.getMinimumWidth(), favoriteDra.getMinimumHeight());
            favoriteBtn.setCompoundDrawables(null, favoriteDra, null, null);
        }else{
            favoriteDra= getResources().getDrawable(R.drawable.btn_fav);
            favoriteDra.setBounds(0, 0, favoriteDra.getMinimumWidth(), favoriteDra.getMinimumHeight());
            favoriteBtn.setCompoundDrawables(null, favoriteDra, null, null);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {
        // Looks for the nearest panorama within a 100 metre radius of the place.
        panorama.setPosition(new LatLng(lat_info, lng_info), 100);

        // Adds the stored tilt offset to the current tilt and caps it at 90; a stored t of 120
        // gives an offset of 30.
        float streetview_t_out = panorama.getPanoramaCamera().tilt + streetview_t_info; //手機倒下角度
        if(streetview_t_out > 90){
            streetview_t_out = 90;
        }

        // Maps y to a zoom step: 90 or above gives 0, 15 or below gives 2, and values between fall
        // linearly. The default 75 gives (20 − 59/3.65)/10 ≈ 0.38, 16 gives 2.0 and 89 gives 0.
        float streetview_y_out; //放大(值越小放得越大) 0-100
        if(streetview_y_info >= 90){
            streetview_y_out = 0;
        }else if(streetview_y_info <= 15){
            streetview_y_out = 2;
        }else{
            streetview_y_out = (float) ((20 - ((streetview_y_info - 16) / 3.65)) / 10);
        }

        StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera.Builder()
                .zoom(panorama.getPanoramaCamera().zoom + streetview_y_out)
                .tilt(streetview_t_out)
                .bearing(panorama.getPanoramaCamera().bearing + streetview_h_info)
                .build();

        // The 1 ms duration makes the camera change effectively immediate.
        panorama.animateTo(camera, 1);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The place marker and camera need no location permission, so the map is kept either way.
        infoMap = googleMap;
        // The map is stored first so that the resent message 1 can place the marker even if the
        // permission check below returns early.
        if(placeWaitsForMap){
            // The place data came first; it is shown on the map now.
            infoHandler.sendEmptyMessage(1);
        }
        // Check for location permission first
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission, the my-location layer, toolbar setting, custom
            // info window and button repositioning below are all skipped.
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Runs a second time now that the map is ready, which also empties the markers table
        // again.
        resetMyPositionButton();

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour of centering on the user; the dialog
        // only adds a prompt to open location settings when GPS is off.
        if(!Util.gPSIsOPen(InfoActivity.this)){
            final DialogLibrary tipsDialog = new DialogLibrary(InfoActivity.this);
            tipsDialog.baseDialog("溫馨提示", "請開啟GPS服務", "確認", "取消",
                    new IDialog.OnBaseDialogHighClick() {
                        @Override
                        public void positiveOnClick() {
                            Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(GPSIntent, 0);
                        }
                        @Override
                        public void negativeOnClick() {
                        }
                    });
        }

        return false;
    }


    /**
     * One inflated view is reused for every marker's info window, so each call overwrites the
     * previous texts.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View view;

        public CustomInfoWindowAdapter() {
            view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }
        @Override
        public View getInfoWindow(final Marker marker) {
            // Records which marker is being rendered so getInfoContents can refresh it later.
            InfoActivity.this.marker = marker;
            String picUrl = "";
            if(marker.getId() != null && markers != null && markers.size() > 0) {
                if (markers.get(marker.getId()) != null) {
                    picUrl = markers.get(marker.getId());
                }
            }
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }
            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            final ImageView imageView = ((ImageView) view.findViewById(R.id.infoIV));
            // The picture view is always hidden, so the window shows only the title and snippet.
            imageView.setVisibility(View.GONE);
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }

            // Returning null for an empty title makes the map fall back to getInfoContents and
            // then its default window.
            if(title == null || title.equals("")){
                return null;
            }else{
                return view;
            }

        }

        @Override
        public View getInfoContents(Marker marker) {
            // If the recorded marker's window is open, hiding and showing it makes the map redraw
            // it; returning null keeps the default contents.
            if(InfoActivity.this.marker != null && InfoActivity.this.marker.isInfoWindowShown()){
                InfoActivity.this.marker.hideInfoWindow();
                InfoActivity.this.marker.showInfoWindow();
            }

            return null;
        }

    }

    /**
     * A separate instance serves each button, and onClick branches on the clicked view's identity.
     */
    class ClickEvent implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v == backBtn_info) {
                finish();
                // The transition is applied right after finish so the exit uses the slide-right
                // animation.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }else if (v == favoriteBtn ) {
                // Toggles the stored favorite and swaps the icon to match the new state.
                if(Util.isFavoriteExist(InfoActivity.this, receiveID)){
                    Util.delFavorite(InfoActivity.this, receiveID);
                    favoriteDra = getResources().getDrawable(R.drawable.btn_fav);
                    favoriteDra.setBounds(0, 0, favoriteDra.getMinimumWidth(), favoriteDra.getMinimumHeight());
                    favoriteBtn.setCompoundDrawables(null, favoriteDra, null, null);
                }else{
                    Util.insertFavorite(InfoActivity.this, receiveID);
                    favoriteDra = getResources().getDrawable(R.drawable.btn_fav_focus);
                    favoriteDra.setBounds(0, 0, favoriteDra.getMinimumWidth(), favoriteDra.getMinimumHeight());
                    favoriteBtn.setCompoundDrawables(null, favoriteDra, null, null);
                }

            }else if (v == shareBtn) {
                String shareStr = h1_info + "\n" + address_info + "," + area_info + "," + country_info + "\n" + "http://maps.google.com/maps?q="+zuobiao_info;
                showShare(shareStr);
            }else if (v == goBtn) {
                if(Util.gPSIsOPen(InfoActivity.this)){
                    // Builds a driving-directions URL from the user's current map location to
                    // zuobiao_info. Without a fix yet the start is left out, and the maps app
                    // starts from the device's location.
                    Location myLocation = infoMap == null ? null : infoMap.getMyLocation();
                    Uri uri = Uri.parse("http://maps.google.com/maps?"
                            + (myLocation == null ? "" : "saddr=" + myLocation.getLatitude() + ","
                            + myLocation.getLongitude() + "&") + "daddr="
                            + zuobiao_info + "&dirfl=d");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else{
                    final DialogLibrary tipsDialog = new DialogLibrary(InfoActivity.this);
                    tipsDialog.baseDialog("溫馨提示", "請開啟GPS服務", "確認", "取消",
                            new IDialog.OnBaseDialogHighClick() {
                                @Override
                                public void positiveOnClick() {
                                    Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(GPSIntent, 0);
                                }
                                @Override
                                public void negativeOnClick() {
                                }
                            });
                }

            }
        }

    }

    /**
     * Walks the map fragment's view tree by fixed child indices (0, then 2, then 0) to reach the
     * position button. It resizes the button to a square one eighth of the screen width, pinned to
     * the bottom right with a 20 px right margin and a 100 dp bottom margin; on a 1080 px wide
     * screen that is 135 px. It also stops the scroll view from intercepting touches on it. The
     * walk needs mapFragment's view to exist.
     */
    private void resetMyPositionButton(){
        ViewGroup mapViewGroup = (ViewGroup) mapFragment.getView();
        mapViewGroup = (ViewGroup) mapViewGroup.getChildAt(0);
        ViewGroup compassParent = (ViewGroup) mapViewGroup.getChildAt(2);
        final View compassView = compassParent.getChildAt(0);

        compassParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                infoScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = screenWidth_info/ 8;
        layoutParams.height = screenWidth_info/ 8;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 20, Util.dip2px(InfoActivity.this, 100));
        compassView.setLayoutParams(layoutParams);

        // Creating the table here discards any marker entries stored earlier.
        markers = new Hashtable<String, String>();

    }

    /**
     * Parses a JSON array of objects that each hold meta_value. Values with no "-k-no" split into
     * one part and go to normalImgData; the rest go to vrImgData. When parsing succeeds it posts
     * message 2, but infoHandler acts only on what == 1.
     */
    public void initData(final String info){
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    JSONArray arr=new JSONArray(info);

                    for(int i=0;i<arr.length();i++){
                        Map<String, String> imgData = new HashMap<String, String>();

                        String meta_value = arr.getJSONObject(i).getString("meta_value");
                        String[] k = meta_value.split("-k-no");
                        imgData.put("meta_value", meta_value);
                        if(k.length == 1){ //JPG
                            normalImgData.add(imgData);
                        }else{  //VR
                            vrImgData.add(imgData);
                        }
                    }

                    Message mmsg = new Message();
                    mmsg.what = 2;
                    infoHandler.sendMessage(mmsg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Shows the progress dialog, then queries on a background thread. Each row overwrites the
     * fields, so the last row wins. An empty result leaves them unset, but message 1 is still
     * sent. If an exception occurs, no message is sent, but the finally block still dismisses the
     * dialog.
     */
    public void queryByID(final String queryID, final String languageInfo){

        Util.createProgressDialog(InfoActivity.this);
        new Thread() {

            @Override
            public void run() {
                try {
                    ArrayList<Map<String, String>> infoList= Util.query_tb_gcatholic(InfoActivity.this, queryID, languageInfo);

                    for(Map<String,String> hashMap : infoList){
                        // "en" reads the plain columns; any other language reads the Translation_
                        // columns.
                        if(languageInfo.equals("en")){
                            h1_info = hashMap.get("info_h1");
                            address_info = hashMap.get("address");
                            area_info = hashMap.get("area");
                            country_info = hashMap.get("country");
                        }else{
                            h1_info = hashMap.get("Translation_h1");
                            address_info = hashMap.get("Translation_address");
                            area_info = hashMap.get("Translation_area");
                            country_info = hashMap.get("Translation_country");
                        }
                        tel_info = hashMap.get("tel");
                        website_info = hashMap.get("website");
                        zuobiao_info = hashMap.get("zuobiao");
                        String streetview_y = hashMap.get("streetview_y");
                        String streetview_h = hashMap.get("streetview_h");
                        String streetview_t = hashMap.get("streetview_t");

                        // Missing street view values default to y 75, h 90 and t 90; a stored t of
                        // 100 becomes a tilt offset of 10, and the default gives 0.
                        streetview_y_info = streetview_y.isEmpty() ? 75 : Float.parseFloat(streetview_y);
                        streetview_h_info = streetview_h.isEmpty() ? 90 : Float.parseFloat(streetview_h);
                        float streetview_t_v = streetview_t.isEmpty() ? 90 : Float.parseFloat(streetview_t);
                        streetview_t_info = streetview_t_v - 90;

                    }

                    Message mmsg = new Message();
                    mmsg.what = 1;
                    infoHandler.sendMessage(mmsg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    Util.mProgressDialog_info.dismiss();
                }

            }
        }.start();
    }

    /**
     * Created as the activity is constructed, so it handles messages on the main thread, where
     * touching views and the map is allowed.
     */
    Handler infoHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            if(msg.what == 1)
            {
                info_title.setText(h1_info);
                // The address line joins address, area and country with commas.
                info_address.setText(address_info + "," + area_info + "," +country_info);
                info_tel.setText(tel_info);

                // An empty website hides the whole row holding the field, not just the text.
                if(website_info.equals("")){
                    ((View)info_website.getParent()).setVisibility(View.GONE);
                }else{
                    info_website.setText(website_info);
                }

                if(tel_info.equals("")){
                    info_tel.setVisibility(View.GONE);
                }

                if(!zuobiao_info.equals("")){
                    if(infoMap == null){
                        // The map is not ready yet: onMapReady sends this message again.
                        placeWaitsForMap = true;
                        return;
                    }
                    // zuobiao "22.28,114.15" gives lat_info 22.28 and lng_info 114.15.
                    String[] zuobiao = zuobiao_info.split(",");
                    lat_info = Double.parseDouble(zuobiao[0]);
                    lng_info = Double.parseDouble(zuobiao[1]);

                    LatLng location = new LatLng(lat_info, lng_info);
                    marker = infoMap.addMarker(new MarkerOptions().title(h1_info).snippet(area_info).position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.church1)));
                    // Stores "9999" as this marker's picture string, keyed by the marker id the
                    // adapter looks up.
                    markers.put(marker.getId(), "9999" );
                    // Opening the window at once makes the map call CustomInfoWindowAdapter for
                    // this marker.
                    marker.showInfoWindow();
                    moveMap(location);

                    // The street view is only requested after lat_info and lng_info are set here,
                    // because onStreetViewPanoramaReady positions the panorama from them.
                    streetViewPanoramaFragment.getStreetViewPanoramaAsync(InfoActivity.this);
                }

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // 移动镜头位置
    private void moveMap(final LatLng place) {

        // Centres on the place at zoom level 12, animated from the current camera.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(place)      // Sets the center of the map
                .zoom(12)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        infoMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs every key code under the tag "keyCode" before the default handling.
        Log.e("keyCode", "" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate.
        unregisterReceiver(getvrrecive);
        super.onDestroy();
    }

    /**
     * Registered for RECI_COAST, but onReceive has an empty body, so those broadcasts change
     * nothing here.
     */
    private class getVrRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Dismisses the shared progress dialog only if Util's flag says one is showing, then clears
     * the flag.
     */
    private void closeDialog() {
        if(Util.mProgressDialogLoading) {
            Util.mProgressDialog_info.dismiss();
            Util.mProgressDialogLoading = false;
        }
    }

    /**
     * Creates the progress dialog only when Util's flag says none is showing, so repeated calls
     * don't stack dialogs.
     */
    private void openDialog() {
        if(!Util.mProgressDialogLoading) {
            Util.createProgressDialog(InfoActivity.this);
            Util.mProgressDialogLoading = true;
        }
    }

    /**
     * Sends the text as a plain-text ACTION_SEND intent straight to startActivity, without
     * wrapping it in a chooser.
     */
    private void showShare(String content) {

        Intent share_intent = new Intent();
        //設置分享行為
        share_intent.setAction(Intent.ACTION_SEND);
        //設置分享內容
        share_intent.putExtra(Intent.EXTRA_TEXT,content);
        //設置分享內容的類型
        share_intent.setType("text/plain");
        //啟動分享事件
        startActivity(share_intent);
    }
}
