package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds the document the token URL answers with: a <token> holding the <token_config> whose
 * credentials replace the account's own.
 */
@Root(name = "token", strict = false)
public class TokenXml {

    @Element(name = "token_config", required = false)
    private TokenConfigXml tokenConfig;

    public TokenConfigXml getTokenConfig() {
        return tokenConfig;
    }
}
