/*
 * Builds the Service_VerifyLogin request: the agent id, username and password go to the base
 * request inside an AgentLogin, and the body holds an RPCurrency element.
 */
package com.sylevik.android.network.requests;

import com.sylevik.android.network.helpers.AgentLogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service_VerifyLogin")
public class VerifyLoginRequest extends BaseRequest {

    @Element(name = "VerifyLogin_Request")
    VerifyLogin verifyLoginRequest = new VerifyLogin();

    public VerifyLoginRequest(String agentId, String username, String password) {
        super(new AgentLogin(agentId, username, password));
        // Set to an empty string so the required RPCurrency element has a value.
        verifyLoginRequest.rpCurrency="";
    }

    private static class VerifyLogin {
        @Element(name = "RPCurrency")
        String rpCurrency;
    }
}
