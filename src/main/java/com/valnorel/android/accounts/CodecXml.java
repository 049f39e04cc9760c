/*
 * Holds one codec entry of an account's codec list, filled by Simple XML from optional elements.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "codec", strict = false)
public class CodecXml {

    @Element(name = "codec_id", required = false)
    private String codecId;

    /**
     * As a primitive, priority stays 0 when its element is absent, while the String fields stay
     * null, so a priority of 0 cannot be told apart from a missing one.
     */
    @Element(name = "priority", required = false)
    private int priority;

    @Element(name = "enabled", required = false)
    private String enabled;

    @Element(name = "bps", required = false)
    private String bps;

    @Element(name = "dtx", required = false)
    private String dtx;

    @Element(name = "vbr", required = false)
    private String vbr;

    public String getCodecId() {
        return codecId;
    }

    public int getPriority() {
        return priority;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getBps() {
        return bps;
    }

    public String getDtx() {
        return dtx;
    }

    public String getVbr() {
        return vbr;
    }
}
