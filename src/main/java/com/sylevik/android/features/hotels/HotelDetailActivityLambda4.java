package com.sylevik.android.features.hotels;

import com.sylevik.android.network.responses.PaymentOptionResponse;

import rx.functions.Func1;

final class HotelDetailActivityLambda4 implements Func1 {
    private final HotelDetailActivity activity;

    private HotelDetailActivityLambda4(HotelDetailActivity activity) {
        this.activity = activity;
    }

    private static Func1 get$Lambda(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda4(activity);
    }

    @Override
    public Object call(Object response) {
        return activity._lambda$loadPolicyAndPaymentOptions$3((PaymentOptionResponse) response);
    }

    public static Func1 lambdaFactory$(HotelDetailActivity activity) {
        return new HotelDetailActivityLambda4(activity);
    }
}
