/*
 * Stand-in for the Google Maps SDK's SupportMapFragment, as an android.support.v4.app.Fragment
 * (the served one is an AndroidX fragment): an empty view holding one GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view in this stub, unlike the SDK's fragment, which shows the map.
        return new FrameLayout(inflater.getContext());
    }

    /** The map is handed over on the main thread, as the SDK does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
