/*
 * Maps the login-check reply: agent name, system limits, currency list and an optional error, all
 * optional inside a strict outer root.
 */
package com.sylevik.android.network.responses;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Service_VerifyLogin")
public class VerifyLoginResponse extends BaseResponse {
    /**
     * One currency; its value is the element text and the Default attribute is required and kept
     * as a string.
     */
    public static class Currency {
        @Attribute(name = "Default")
        public String def;
        @Text()
        public String text;
    }

    /**
     * MaxNights and ServiceDay are required integers, so a non-numeric value or a missing element
     * fails the read.
     */
    @Root(strict = false)
    public static class SystemConfig {
        @Element(name = "MaxNights")
        public int maxNights;
        @Element(name = "ServiceDay")
        public int serviceDay;
    }

    @Root(strict = false)
    public static class VerifyLogin {
        @Element(name = "AgentName", required = false)
        public String agentName;
        @Element(name = "SystemConfig", required = false)
        public SystemConfig config;
        @ElementList(name = "Currencies", required = false)
        public List<Currency> currencies;
        @Element(name = "Error", required = false)
        public com.sylevik.android.network.helpers.Error error;
    }

    @Element(name = "VerifyLogin_Response")
    public VerifyLogin verifyLogin;
}
