package com.sylevik.android.features.my_bookings;

import android.content.DialogInterface;

final class MyBookingDetailActivityLambda9 implements DialogInterface.OnClickListener {
    private final MyBookingDetailActivity activity;

    MyBookingDetailActivityLambda9(MyBookingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$cancel$10(dialogInterface, which);
    }
}
