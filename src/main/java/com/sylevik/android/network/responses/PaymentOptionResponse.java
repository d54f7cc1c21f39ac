/*
 * Maps the payment-option reply to three single-character flags, each tested against 'Y' by its
 * method.
 */
package com.sylevik.android.network.responses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_PaymentOption")
public class PaymentOptionResponse extends BaseResponse {
    @Root(strict = false)
    public static class PaymentOption {
        /**
         * The three OPT elements are required, so the read fails if any is missing even when an
         * Error element is present.
         */
        @Element(name = "OPTCreditCard")
        public char creditCard;
        @Element(name = "OPTCreditLimit")
        public char creditLimit;
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
        @Element(name = "OPTTransferMoney")
        public char transferMoney;

        /**
         * Case-sensitive: only an uppercase Y counts as enabled; 'y', 'N' or anything else gives
         * false.
         */
        public boolean isCreditLimit() {
            return creditLimit == 'Y';
        }

        public boolean isCreditCard() {
            return creditCard == 'Y';
        }

        public boolean isTransferMoney() {
            return transferMoney == 'Y';
        }
    }

    @Element(name = "PaymentOption_Response")
    public PaymentOption response;
}
