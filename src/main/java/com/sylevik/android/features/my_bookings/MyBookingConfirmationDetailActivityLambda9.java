package com.sylevik.android.features.my_bookings;

import android.content.DialogInterface;

final class MyBookingConfirmationDetailActivityLambda9 implements DialogInterface.OnClickListener {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda9(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda9(myBookingConfirmationDetailActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda9(myBookingConfirmationDetailActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onCancelClick(dialogInterface, i);
    }
}
