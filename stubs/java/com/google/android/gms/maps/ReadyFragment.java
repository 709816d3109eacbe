/* Stand-in for the Google Maps SDK (needs Google Play services, which these machines lack):
 * what both fragments share: callbacks wait for the view, then run on the main thread. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

abstract class ReadyFragment<C> extends Fragment {
    private final List<C> waiting = new ArrayList<>();
    private boolean viewReady;

    abstract View makeView(LayoutInflater inflater);

    // Hands the fragment's map or panorama to the callback.
    abstract void ready(C callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = makeView(inflater);
        viewReady = true;
        for (C callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    // Runs the callback on the main thread once the view exists.
    void whenReady(C callback) {
        if (viewReady) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(C callback) {
        new Handler(Looper.getMainLooper()).post(() -> ready(callback));
    }
}
