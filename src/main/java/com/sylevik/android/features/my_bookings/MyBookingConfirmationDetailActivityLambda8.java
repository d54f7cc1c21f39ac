package com.sylevik.android.features.my_bookings;

import android.view.View;

final class MyBookingConfirmationDetailActivityLambda8 implements View.OnClickListener {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda8(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static View.OnClickListener get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda8(myBookingConfirmationDetailActivity);
    }

    public static View.OnClickListener lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda8(myBookingConfirmationDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.setupHeaderClick(view);
    }
}
