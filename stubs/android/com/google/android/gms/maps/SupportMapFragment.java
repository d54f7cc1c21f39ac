// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (not the real library):
// its view is the stand-in GoogleMap's list of marker rows.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        map.getView().post(this::deliverMap);
        return map.getView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        this.callback = callback;
        if (map != null) map.getView().post(this::deliverMap);
    }

    private void deliverMap() {
        if (callback != null) {
            OnMapReadyCallback ready = callback;
            callback = null;
            ready.onMapReady(map);
        }
    }
}
