package com.sylevik.android.features.my_bookings;

import com.sylevik.android.network.responses.GetRSVNInfoResponse;

import rx.functions.Func1;

final class MyBookingConfirmationDetailActivityLambda4 implements Func1 {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda4(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static Func1 get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda4(myBookingConfirmationDetailActivity);
    }

    public static Func1 lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda4(myBookingConfirmationDetailActivity);
    }

    @Override
    public Object call(Object obj) {
        return this.activity.onCreateRsvnInfo((GetRSVNInfoResponse) obj);
    }
}
