package com.sylevik.android.features.my_bookings;

import android.app.ProgressDialog;

import rx.functions.Action0;

final class MyBookingConfirmationDetailActivityLambda5 implements Action0 {
    private final ProgressDialog dialog;

    private MyBookingConfirmationDetailActivityLambda5(ProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    private static Action0 get$Lambda(ProgressDialog progressDialog) {
        return new MyBookingConfirmationDetailActivityLambda5(progressDialog);
    }

    public static Action0 lambdaFactory$(ProgressDialog progressDialog) {
        return new MyBookingConfirmationDetailActivityLambda5(progressDialog);
    }

    @Override
    public void call() {
        this.dialog.dismiss();
    }
}
