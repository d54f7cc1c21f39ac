/*
 * Holds agent credentials as an AgentLogin XML element with AgentId, LoginName and Password
 * children. The constructor fills all three, and isValid checks that each one is present.
 */
package com.sylevik.android.network.helpers;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AgentLogin")
public class AgentLogin {
    @Element(name = "AgentId")
    String agentId;
    @Element(name = "LoginName")
    String username;
    @Element(name = "Password")
    String password;

    public AgentLogin(String agentId, String username, String password) {
        this.agentId = agentId;
        this.username = username;
        this.password = password;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * TextUtils.isEmpty is true for null or zero length. So a blank-only value such as " " still
     * counts as valid, while "" or null for any field makes this false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }
}
