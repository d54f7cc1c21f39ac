package com.sylevik.android.features.my_bookings;

import rx.functions.Action1;

final class MyBookingDetailActivityLambda7 implements Action1 {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda7(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object obj) {
        this.activity._lambda$onCreate$5((Throwable) obj);
    }
}
