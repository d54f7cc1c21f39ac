package com.sylevik.android.features.my_bookings;

import com.sylevik.android.network.responses.GetCancelPolicyResponse;

import rx.functions.Action1;

final class MyBookingConfirmationDetailActivityLambda6 implements Action1 {
    private final MyBookingConfirmationDetailActivity activity;

    private MyBookingConfirmationDetailActivityLambda6(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        this.activity = myBookingConfirmationDetailActivity;
    }

    private static Action1 get$Lambda(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda6(myBookingConfirmationDetailActivity);
    }

    public static Action1 lambdaFactory$(MyBookingConfirmationDetailActivity myBookingConfirmationDetailActivity) {
        return new MyBookingConfirmationDetailActivityLambda6(myBookingConfirmationDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCreateCancelPolicy((GetCancelPolicyResponse) obj);
    }
}
