/*
 * Builds a credit-limit query whose root is Service_VerifyLogin, the same script used by
 * verifyLogin. Its body carries only the RPCurrency to report the limit in.
 */
package com.sylevik.android.network.requests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_VerifyLogin")
public class GetCreditLimitRequest extends BaseRequest {
    @Element(name = "VerifyLogin_Request")
    VerifyLogin verifyLoginRequest;

    public GetCreditLimitRequest(String currency) {
        verifyLoginRequest = new VerifyLogin();
        verifyLoginRequest.rpCurrency = currency;
    }

    private static class VerifyLogin {
        @Element(name = "RPCurrency")
        String rpCurrency;
    }
}
