/*
 * Wraps a caller-built PaymentGateway in a Service_PaymentGateway request. All of its children are
 * written as integers except BankRef.
 */
package com.sylevik.android.network.requests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_PaymentGateway")
public class PaymentGatewayRequest extends BaseRequest {

    @Element(name = "PaymentGateway_Request")
    public PaymentGateway paymentGateway;

    /**
     * Stores the caller's object itself. Any changes made to it before serialization show up in
     * the sent XML.
     */
    public PaymentGatewayRequest(PaymentGateway paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    public static class PaymentGateway {
        @Element(name = "BankCurrency")
        public int bankCurrency;
        @Element(name = "BankAuthCode")
        public int bankAuthCode;
        @Element(name = "BankRespCode")
        public int bankRespCode;
        @Element(name = "BankRef")
        public String bankRef;
        @Element(name = "TotalCharge")
        public int totalCharge;
        @Element(name = "AmountExp10")
        public int amountExp10;
    }
}
