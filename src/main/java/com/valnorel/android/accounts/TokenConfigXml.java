package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds a token document's <token_config>: the user name, password and authentication user name
 * of the account the token stands for.
 */
@Root(name = "token_config", strict = false)
public class TokenConfigXml {

    @Element(name = "username", required = false)
    private String username;

    @Element(name = "password", required = false)
    private String password;

    @Element(name = "authentication_username", required = false)
    private String authenticationUsername;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAuthenticationUsername() {
        return authenticationUsername;
    }
}
