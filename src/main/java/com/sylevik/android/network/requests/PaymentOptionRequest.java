/*
 * Builds a Service_PaymentOption request from a check-in time in epoch milliseconds and a day
 * count. The date is formatted as yyyy-MM-dd and sent under PaymentOption_Request with the count.
 */
package com.sylevik.android.network.requests;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_PaymentOption")
public class PaymentOptionRequest extends BaseRequest {

    @Element(name = "PaymentOption_Request")
    public PaymentOption paymentOption;

    @SuppressLint("SimpleDateFormat")
    public PaymentOptionRequest(long checkInDate, int maxExCancelDays) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.paymentOption = new PaymentOption();
        // Unlike GetBookingsRequest, there is no check for zero. A value of 0 is formatted as the
        // epoch day instead of being left empty. Formatting also uses the device's default time
        // zone.
        this.paymentOption.checkIn = dateFormat.format(new Date(checkInDate));
        this.paymentOption.maxExcancelDays = maxExCancelDays;
    }

    private static class PaymentOption {
        @Element(name = "checkIn")
        public String checkIn;
        @Element(name = "MaxExcancelDay")
        public int maxExcancelDays;
    }
}
