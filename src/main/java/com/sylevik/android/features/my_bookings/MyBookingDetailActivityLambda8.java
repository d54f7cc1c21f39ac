package com.sylevik.android.features.my_bookings;

import android.view.View;

final class MyBookingDetailActivityLambda8 implements View.OnClickListener {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda8(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$setupHeader$6(view);
    }
}
