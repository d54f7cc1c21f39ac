package com.sylevik.android.features.my_bookings;

import android.view.View;

final class MyBookingConfirmationDetailActivityLambda2 implements View.OnClickListener {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda2(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static View.OnClickListener get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda2(myBookingConfirmationDetailActivity);
    }

    public static View.OnClickListener lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda2(myBookingConfirmationDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCreateFirstClick(view);
    }
}
