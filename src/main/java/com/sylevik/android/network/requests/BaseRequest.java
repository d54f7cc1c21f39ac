/*
 * Base for XML requests: it carries the agent login as an AgentLogin element and turns itself into
 * XML through toString. The no-argument constructor takes the login from AppPreferences.
 */
package com.sylevik.android.network.requests;

import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.prefs.AppPreferences;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Persister;

public class BaseRequest {

    @Element(name = "AgentLogin")
    public AgentLogin agentLogin;

    public BaseRequest() {
        this(AppPreferences.getAgentLogin());
    }

    public BaseRequest(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    // Retrofit sends a request as a form field, which it writes with toString()
    @Override
    public String toString() {
        StringWriter writer = new StringWriter();
        try {
            // Persister writes the runtime class, so subclass fields are included; failures are
            // rethrown unchecked because toString can't declare checked exceptions.
            new Persister().write(this, writer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return writer.toString();
    }
}
