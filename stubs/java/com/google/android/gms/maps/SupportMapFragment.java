/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * a fragment holding one GoogleMap, whose view tree is built in code by GoogleMap.createView. */
package com.google.android.gms.maps;

import android.view.LayoutInflater;
import android.view.View;

public class SupportMapFragment extends ReadyFragment<OnMapReadyCallback> {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    View makeView(LayoutInflater inflater) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        return map.createView(inflater.getContext());
    }

    @Override
    void ready(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        whenReady(callback);
    }
}
