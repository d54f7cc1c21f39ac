package com.sylevik.android.features.hotels;

import rx.functions.Action1;

final class HotelDetailActivityLambda6 implements Action1 {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda6(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda6(activity);
    }

    @Override
    public void call(Object error) {
        activity._lambda$loadPolicyAndPaymentOptions$5((Throwable) error);
    }

    public static Action1 lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda6(activity);
    }
}
