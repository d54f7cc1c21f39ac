package com.sylevik.android.features.my_bookings;

import rx.functions.Action1;

final class MyBookingConfirmationDetailActivityLambda7 implements Action1 {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda7(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static Action1 get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda7(myBookingConfirmationDetailActivity);
    }

    public static Action1 lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda7(myBookingConfirmationDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCreateError((Throwable) obj);
    }
}
