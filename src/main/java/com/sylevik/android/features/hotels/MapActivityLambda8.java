package com.sylevik.android.features.hotels;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapActivityLambda8 implements GoogleMap.OnMapClickListener {
    private final MapActivity activity;

    private MapActivityLambda8(MapActivity activity) {
        this.activity = activity;
    }

    private static GoogleMap.OnMapClickListener getLambda(MapActivity activity) {
        return new MapActivityLambda8(activity);
    }

    public static GoogleMap.OnMapClickListener lambdaFactory(MapActivity activity) {
        return new MapActivityLambda8(activity);
    }

    @Override
    public void onMapClick(LatLng lng) {

        activity.onMapClicked(lng);

    }
}
