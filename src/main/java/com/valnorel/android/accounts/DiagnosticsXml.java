package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds the document's <diagnostics> element: whether the debug log is on ("true" or "false").
 */
@Root(name = "diagnostics", strict = false)
public class DiagnosticsXml {

    @Element(name = "enable_debug_log", required = false)
    private String enableDebugLog;

    public String getEnableDebugLog() {
        return enableDebugLog;
    }
}
