package com.sylevik.android.features.hotels;

import rx.functions.Action1;

final class HotelDetailActivityLambda5 implements Action1 {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda5(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda5(activity);
    }

    @Override
    public void call(Object result) {
        activity._lambda$loadPolicyAndPaymentOptions$4((Boolean) result);
    }

    public static Action1 lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda5(activity);
    }
}
