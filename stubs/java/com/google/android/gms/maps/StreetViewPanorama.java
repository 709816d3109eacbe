/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a street view panorama that only remembers its position and camera; nothing is drawn. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public class StreetViewPanorama {
    private LatLng position;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0f, 0f, 0f);

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position, int radius) {
        this.position = position;
    }

    // Not in the real API (it has getLocation()); lets tests read the position.
    public LatLng getPosition() {
        return position;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }

    // Takes effect at once; the duration is ignored.
    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }
}
