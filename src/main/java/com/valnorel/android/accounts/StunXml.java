package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds an account's optional <stun> element: whether STUN is used (disabled, default or
 * custom) and, for custom STUN, the server, its port and the refresh period.
 */
@Root(name = "stun", strict = false)
public class StunXml {

    @Element(name = "use_stun", required = false)
    private String useStun;

    @Element(name = "stun_host", required = false)
    private String stunHost;

    @Element(name = "stun_port", required = false)
    private String stunPort;

    @Element(name = "stun_refresh_period", required = false)
    private String stunRefreshPeriod;

    public String getUseStun() {
        return useStun;
    }

    public String getStunHost() {
        return stunHost;
    }

    public String getStunPort() {
        return stunPort;
    }

    public String getStunRefreshPeriod() {
        return stunRefreshPeriod;
    }
}
