package com.sylevik.android.features.my_bookings;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class MyBookingDetailActivityLambda5 implements Action0 {
    private final ProgressDialog dialog;

    MyBookingDetailActivityLambda5(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call() {
        this.dialog.dismiss();
    }
}
