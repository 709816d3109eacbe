/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a fragment with an empty view and one StreetViewPanorama. */
package com.google.android.gms.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SupportStreetViewPanoramaFragment extends ReadyFragment<OnStreetViewPanoramaReadyCallback> {
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public SupportStreetViewPanoramaFragment() {
    }

    @Override
    View makeView(LayoutInflater inflater) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    void ready(OnStreetViewPanoramaReadyCallback callback) {
        callback.onStreetViewPanoramaReady(panorama);
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        whenReady(callback);
    }
}
