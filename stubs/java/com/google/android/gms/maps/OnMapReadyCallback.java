/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * told when a map fragment's map can be used. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
