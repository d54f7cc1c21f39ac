package com.sylevik.android.features.my_bookings;

import com.sylevik.android.network.responses.GetCancelPolicyResponse;

import rx.functions.Action1;

final class MyBookingDetailActivityLambda6 implements Action1 {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda6(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object obj) {
        this.activity._lambda$onCreate$4((GetCancelPolicyResponse) obj);
    }
}
