package com.sylevik.android.features.my_bookings;

import rx.functions.Action1;

final class MyBookingConfirmationDetailActivityLambda13 implements Action1 {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda13(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static Action1 get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda13(myBookingConfirmationDetailActivity);
    }

    public static Action1 lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda13(myBookingConfirmationDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.handleNullError((Throwable) obj);
    }
}
