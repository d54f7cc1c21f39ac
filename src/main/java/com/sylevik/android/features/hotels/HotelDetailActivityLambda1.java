package com.sylevik.android.features.hotels;

import android.view.View;

final class HotelDetailActivityLambda1 implements View.OnClickListener {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda1(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda1(activity);
    }

    @Override
    public void onClick(View view) {
        activity._lambda$onCreate$0(view);
    }

    public static View.OnClickListener lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda1(activity);
    }
}
