/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * told when a street view fragment's panorama can be used. */
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
