/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a marker icon, remembered as a drawable resource id or a default-marker hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId; // 0 when made from a hue
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
