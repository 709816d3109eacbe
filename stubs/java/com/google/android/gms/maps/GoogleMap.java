/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a map that draws nothing but keeps markers, camera, listeners and one info window.
 * View tree made by createView (the app reaches the button by these indices):
 *   root FrameLayout
 *     child 0: FrameLayout
 *       child 0: View, the map area (a long click reports the camera target)
 *       child 1: FrameLayout, the info window (GONE when none is shown)
 *       child 2: RelativeLayout, whose child 0 is the "My Location" ImageButton */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    private FrameLayout infoWindowFrame;
    private View myLocationButton;
    private Marker shownMarker;
    private boolean inShowWindow; // guards against the adapter showing again from inside

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    // Builds a fresh view tree for the fragment (see the comment at the top).
    View createView(Context ctx) {
        FrameLayout root = new FrameLayout(ctx);
        FrameLayout inner = new FrameLayout(ctx);

        View mapArea = new View(ctx);
        mapArea.setBackgroundColor(0xFFDDEBD5); // a plain land colour: no map is drawn
        mapArea.setOnLongClickListener(v -> {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(camera.target);
            }
            return true;
        });

        infoWindowFrame = new FrameLayout(ctx);
        infoWindowFrame.setVisibility(View.GONE);
        infoWindowFrame.setOnClickListener(v -> infoWindowClicked());

        RelativeLayout controls = new RelativeLayout(ctx);
        ImageButton button = new ImageButton(ctx);
        button.setContentDescription("My Location");
        button.setImageResource(android.R.drawable.ic_menu_mylocation);
        button.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> myLocationButtonClicked());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(WRAP, WRAP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(button, buttonParams);
        myLocationButton = button;

        inner.addView(mapArea, new FrameLayout.LayoutParams(MATCH, MATCH));
        inner.addView(infoWindowFrame, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
        inner.addView(controls, new FrameLayout.LayoutParams(MATCH, MATCH));
        root.addView(inner, new FrameLayout.LayoutParams(MATCH, MATCH));
        shownMarker = null;
        return root;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    // Removes all markers and any info window.
    public void clear() {
        hideWindow();
        markers.clear();
    }

    // Both take effect at once.
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (myLocationButton != null) {
            myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // The device's last known location while my-location is on, else null.
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused",
                LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    // Listener first; if it does not consume the click, centre on the device location.
    private void myLocationButtonClicked() {
        if (!myLocationEnabled) {
            return;
        }
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        Location location = getMyLocation();
        if (location != null) {
            camera = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(camera.zoom)
                    .build();
        }
    }

    private void infoWindowClicked() {
        if (shownMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(shownMarker);
        }
    }

    // Asks the adapter for a view (window first, then contents) and shows it, or shows nothing.
    private void showWindow(Marker marker) {
        if (inShowWindow) {
            return;
        }
        inShowWindow = true;
        try {
            View view = null;
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            hideWindow();
            if (view == null || infoWindowFrame == null || !markers.contains(marker)) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(v -> infoWindowClicked());
            infoWindowFrame.addView(view, new FrameLayout.LayoutParams(WRAP, WRAP));
            infoWindowFrame.setVisibility(View.VISIBLE);
            shownMarker = marker;
        } finally {
            inShowWindow = false;
        }
    }

    private void hideWindow() {
        shownMarker = null;
        if (infoWindowFrame != null) {
            infoWindowFrame.removeAllViews();
            infoWindowFrame.setVisibility(View.GONE);
        }
    }

    // Markers made by this map; they show their window through it.
    private final class MapMarker extends Marker {
        MapMarker(String id, MarkerOptions options) {
            super(id, options);
        }

        @Override
        public void showInfoWindow() {
            showWindow(this);
        }

        @Override
        public void hideInfoWindow() {
            if (shownMarker == this) {
                hideWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return shownMarker == this;
        }
    }
}
