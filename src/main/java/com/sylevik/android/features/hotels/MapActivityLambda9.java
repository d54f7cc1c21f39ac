package com.sylevik.android.features.hotels;

import android.view.View;

final class MapActivityLambda9 implements View.OnClickListener {
    private final MapActivity activity;

    private MapActivityLambda9(MapActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener getLambda(MapActivity activity) {
        return new MapActivityLambda9(activity);
    }

    public static View.OnClickListener lambdaFactory(MapActivity activity) {
        return new MapActivityLambda9(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onRefreshClicked(view);
    }
}
