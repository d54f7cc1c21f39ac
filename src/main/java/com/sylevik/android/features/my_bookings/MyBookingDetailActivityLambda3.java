package com.sylevik.android.features.my_bookings;

import android.view.View;

final class MyBookingDetailActivityLambda3 implements View.OnClickListener {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda3(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$onCreate$2(view);
    }
}
