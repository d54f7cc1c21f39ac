package com.sylevik.android.features.hotels;

import android.view.View;

final class HotelDetailActivityLambda2 implements View.OnClickListener {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda2(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda2(activity);
    }

    @Override
    public void onClick(View view) {
        activity._lambda$setupHeader$1(view);
    }

    public static View.OnClickListener lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda2(activity);
    }
}
