package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds an account's <zrtp> element: whether ZRTP is enabled ("true" or "false").
 */
@Root(name = "zrtp", strict = false)
public class ZrtpXml {

    @Element(name = "enabled", required = false)
    private String enabled;

    public String getEnabled() {
        return enabled;
    }
}
