/*
 * Maps the payment-gateway reply: a payment code that stays 0 when absent, a status string and an
 * optional error.
 */
package com.sylevik.android.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_PaymentGateway")
public class PaymentGatewayResponse extends BaseResponse {
    @Root(strict = false)
    public static class PaymentGateway {
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "PaymentCode", required = false)
        public int paymentCode;
        @Element(name = "Status", required = false)
        public String status;

        /**
         * True only for the exact status COMPLETE; a missing status is null and gives false, and
         * other casing also gives false.
         */
        public boolean isOk() {
            return "COMPLETE".equals(status);
        }
    }

    @Element(name = "PaymentGateway_Response")
    public PaymentGateway response;
}
