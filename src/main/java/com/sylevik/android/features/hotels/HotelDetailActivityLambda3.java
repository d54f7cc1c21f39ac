package com.sylevik.android.features.hotels;

import com.sylevik.android.network.responses.ViewCancelPolicyResponse;

import rx.functions.Func1;

final class HotelDetailActivityLambda3 implements Func1 {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda3(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static Func1 get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda3(activity);
    }

    @Override
    public Object call(Object response) {
        return activity._lambda$loadPolicyAndPaymentOptions$2((ViewCancelPolicyResponse) response);
    }

    public static Func1 lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda3(activity);
    }
}
