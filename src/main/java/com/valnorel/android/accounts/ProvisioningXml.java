/*
 * Maps the root options element of a provisioning document with Simple XML for ProvisioningConfig
 * to read. strict = false makes unknown elements be ignored, and every element is optional, so any
 * absent one leaves its field null.
 */
package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "options")
public class ProvisioningXml {

    @Element(name = "prov_version", required = false)
    private String provVersion;

    @Element(name = "prov_id", required = false)
    private String provId;

    @Element(name = "prov_name", required = false)
    private String provName;

    @Element(name = "customer_sid", required = false)
    private String customerSid;

    /**
     * inline = false means the account elements must sit inside a wrapping accounts element.
     */
    @ElementList(name = "accounts", inline = false, required = false)
    private List<AccountXml> accountList;

    @Element(name = "diagnostics", required = false)
    private DiagnosticsXml diagnostics;

    public String getProvVersion() {
        return provVersion;
    }

    public List<AccountXml> getAccountList() {
        return this.accountList;
    }

    public String getCustomerSid() {
        return customerSid;
    }

    public String getProvId() {
        return provId;
    }

    public String getProvName() {
        return provName;
    }

    public DiagnosticsXml getDiagnostics() {
        return diagnostics;
    }
}
