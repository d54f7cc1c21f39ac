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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.getView();
    }

    // The app asks once its layout, and so this view, is made: the map is ready once the view shows
    public void getMapAsync(OnMapReadyCallback callback) {
        // Throws before onCreateView, unlike Google's, which waits for the map.
        map.getView().post(() -> callback.onMapReady(map));
    }
}
