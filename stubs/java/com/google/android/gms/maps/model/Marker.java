/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a marker on a map. The map subclasses it to show and hide the info window. */
package com.google.android.gms.maps.model;

public class Marker {
    private final String id;
    private final String title;
    private final String snippet;
    private final LatLng position;

    protected Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    // The map's marker overrides these three.
    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }

    public boolean isInfoWindowShown() {
        return false;
    }
}
