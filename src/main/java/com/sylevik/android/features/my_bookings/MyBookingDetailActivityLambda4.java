package com.sylevik.android.features.my_bookings;

import com.sylevik.android.network.responses.GetRSVNInfoResponse;

import rx.functions.Func1;

final class MyBookingDetailActivityLambda4 implements Func1 {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda4(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object obj) {
        return this.activity._lambda$onCreate$3((GetRSVNInfoResponse) obj);
    }
}
