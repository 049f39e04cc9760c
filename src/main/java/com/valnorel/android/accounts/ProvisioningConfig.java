/*
 * Turns a parsed provisioning document into one AccountConfig per account element, in document
 * order, and records which fields were missing or invalid. getAccountList first checks the version
 * and customer SID and applies the diagnostics flag. It then runs each account field through a
 * small parser that returns a fallback value and, on bad input, writes a label-to-problem entry
 * into that account's map. Those maps are kept under the account's list index in an instance map
 * that getUnavalableValues exposes, so read it after getAccountList.
 */
package com.valnorel.android.accounts;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AppLog;
import valnorel.CallEngine;
import valnorel.CallUtils;
import valnorel.Codec;
import valnorel.CodecEntry;
import valnorel.CodecEntryFactory;
import valnorel.CodecEntryImpl;
import valnorel.CoreException;
import valnorel.DtmfType;
import valnorel.FeatureFlags;
import valnorel.KeepAliveType;
import valnorel.NumberRewritingConfig;
import valnorel.ProvisioningException;
import valnorel.StunType;
import valnorel.TokenFetcher;
import valnorel.TransportType;

public class ProvisioningConfig {

    private static final String LOG_TAG = "ProvisioningConfig";

    /**
     * These are matched case-insensitively against XML text, but getTimeMode and getKeepAliveMode
     * return the constants themselves, so callers compare results with plain equals.
     */
    private final static String STRING_DISABLED = "disabled";
    private final static String STRING_DEFAULT = "default";
    private final static String STRING_CUSTOM = "custom";

    /**
     * Source document, set once by the constructor and read by getAccountList and setDiagnostic.
     */
    private ProvisioningXml xml;
    private ValnorelApp app = ValnorelApp.getInstance();
    /**
     * Outer key is the account's index in the XML list, which is also its index in the returned
     * list. Inner key is a localized field label; the value is either the offending raw text or a
     * "missing value" message.
     */
    private Map<Integer, Map<String, String>> accountsUnavalableValues = new HashMap<Integer, Map<String, String>>();

    public ProvisioningConfig(ProvisioningXml xml) {
        this.xml = xml;
    }

    /**
     * Returns null when the version is missing or not numeric, or when there is no accounts
     * element. Throws ProvisioningException on a customer SID mismatch.
     */
    public List<AccountConfig> getAccountList() throws ProvisioningException {
        String provVersion = xml.getProvVersion();
        if (provVersion == null || provVersion.equals("")) {
            CallUtils.reportInvalidProvisioning();
            return null;
        } else {
            // Dots are removed so a dotted version becomes one integer; for example "1.1.2"
            // becomes "112", which versionSpecificUpdates treats as below 113.
            provVersion = provVersion.replace(".", "").trim();
            if (!isInteger(provVersion)) {
                CallUtils.reportInvalidProvisioning();
                return null;
            }
        }
        String customerSid = xml.getCustomerSid();

        /** Reject a customer SID that matches neither the predefined nor the test SID **/
        if (customerSid != null) {
            String predefinedCustomerSid = app.getResources().getString(R.string.predefined_qr_customer_sid);
            // An empty predefined SID resource turns the check off, and a null customer SID skips
            // it too.
            if (!predefinedCustomerSid.equals("")) {
                if (!customerSid.equals(predefinedCustomerSid) && !customerSid.equals(app.getResources().getString(R.string.valnorel_test_qr_customer_sid))) {
                    throw new ProvisioningException(app.getString(R.string.toast_qr_provider_mismatch));
                }
            }
        }

        // Runs before any account is parsed, so the debug-log preference is written even when the
        // document has no accounts.
        setDiagnostic();
        List<AccountConfig> accountConfigsList = new ArrayList<AccountConfig>();
        List<AccountXml> accountsXml = xml.getAccountList();
        if (accountsXml != null) {
            for (int i = 0; i < accountsXml.size(); i++) {
                AccountXml accountXml = accountsXml.get(i);
                AccountConfig accountConfig = new AccountConfig();
                // Collects this account's problems; every parser below writes into it.
                Map<String, String> accountsValuesUnavalableValues = new HashMap<String, String>();
                accountConfig.setAccountId(-1);
                accountConfig.setCustomerSid(customerSid);
                // getPrimaryValue returns the raw value even when blank, so the name may be null
                // or whitespace while the problem is only recorded in the map.
                accountConfig.setName(getPrimaryValue(accountXml.getAccountName(), app.getString(R.string.pref_label_account_name), accountsValuesUnavalableValues));
                accountConfig.setUsername(getPrimaryValue(accountXml.getUsername(), app.getString(R.string.pref_label_username), accountsValuesUnavalableValues));
                accountConfig.setPassword(getPrimaryValue(accountXml.getPassword(), app.getString(R.string.pref_label_password), accountsValuesUnavalableValues));
                // For PROTO_UNKNOWN neither protocol branch below runs, so only the common
                // settings are filled and the host stays unset unless it is locked.
                AccountProtocol accountProtocol = getAccountType(accountXml.getProtocol(), accountsValuesUnavalableValues);
                accountConfig.setAccountType(accountProtocol);

                // A locked host replaces the XML domain for every protocol, and nothing is
                // recorded as missing for it.
                if(app.getResources().getBoolean(R.bool.lock_host_field)){
                    accountConfig.setHost(app.getResources().getString(R.string.lock_host_value));
                }else if (accountProtocol.equals(AccountProtocol.PROTO_SIP)) {
                    accountConfig.setHost(getPrimaryValue(accountXml.getSipDomain(), app.getString(R.string.pref_label_host), accountsValuesUnavalableValues));
                } else if (accountProtocol.equals(AccountProtocol.PROTO_IAX)) {
                    accountConfig.setHost(getPrimaryValue(accountXml.getIax2Host(), app.getString(R.string.pref_label_host), accountsValuesUnavalableValues));
                }
                if (accountProtocol.equals(AccountProtocol.PROTO_SIP)) {
                    accountConfig.setAuthUsername(getStringValue(accountXml.getSipAuthUsername()));

                    // parseBoolean gives false for null or any text other than "true" in any case,
                    // so an absent flag clears the proxy without being reported.
                    boolean useOutboundProxy = Boolean.parseBoolean(accountXml.getSipUseOutboundProxy());
                    if (!useOutboundProxy) {
                        accountConfig.setOutboundProxy("");
                    } else {
                        accountConfig.setOutboundProxy(getStringValue(accountXml.getSipOutboundProxy()));
                    }
                    accountConfig.setCallerId(getStringValue(accountXml.getSipCallerId()));
                    // Stored as the enum's string form; setRegistrationExpireTime and setKeepAlive
                    // later compare against these strings, so this must be set before they run.
                    accountConfig.setTransportType(getTransportType(accountXml.getSipTransportType(), app.getString(R.string.pref_label_transport_type), accountsValuesUnavalableValues).toString());
                    // The stun element is optional: without it the account uses no STUN.
                    StunType stunType = accountXml.getStun() == null ? StunType.NO : getStunType(accountXml.getStun().getUseStun(), app.getString(R.string.pref_label_use_stun), accountsValuesUnavalableValues);
                    accountConfig.setStunType(stunType.toString());
                    // Host, port and refresh period are read only for custom STUN; for other modes
                    // they are left unset.
                    if (stunType.equals(StunType.USE_CUSTOM)) {
                        accountConfig.setStunHost(getPrimaryValue(accountXml.getStun().getStunHost(), app.getString(R.string.pref_label_stun_server), accountsValuesUnavalableValues));
                        accountConfig.setStunPort(getStunPort(accountXml.getStun().getStunPort(), app.getString(R.string.pref_label_stun_port), accountsValuesUnavalableValues));
                        accountConfig.setStunRefreshPeriod(getTime(accountXml.getStun().getStunRefreshPeriod(), app.getString(R.string.pref_label_stun_refresh_period), accountsValuesUnavalableValues));
                    }
                    accountConfig.setUseRport(getBooleanValue(accountXml.getSipUseRport(), app.getString(R.string.pref_label_use_rport_for_signalling), accountsValuesUnavalableValues));
                    accountConfig.setUseRportMedia(getBooleanValue(accountXml.getSipUseRportMedia(), app.getString(R.string.pref_label_use_rport_for_media), accountsValuesUnavalableValues));
                    accountConfig.setDtmfType(getDTMFType(accountXml.getSipDtmfStyle(), app.getString(R.string.pref_label_dtmf_style), accountsValuesUnavalableValues).toString());
                    setPresence(accountXml, accountConfig, accountsValuesUnavalableValues);
                    // Reads the transport type set above to choose the default keep-alive
                    // interval.
                    setKeepAlive(accountXml, accountConfig, accountsValuesUnavalableValues);
                    accountConfig.setSrtpEnabled(getSRTP(accountXml.getSipSrtpMode(), app.getString(R.string.pref_label_srtp_enable), accountsValuesUnavalableValues));
                    accountConfig.setUsePreconditions(getBooleanValue(accountXml.getUsePreconditions(), app.getString(R.string.pref_label_use_preconditions), accountsValuesUnavalableValues));
                    accountConfig.setEnableUserRegEvent(getBooleanValue(accountXml.getEnableUseRegEvent(), app.getString(R.string.pref_label_enable_user_reg_event), accountsValuesUnavalableValues));
                    accountConfig.setUseSdpFlag(false);
                } else if (accountProtocol.equals(AccountProtocol.PROTO_IAX)) {
                    accountConfig.setCallerId(getStringValue(accountXml.getIax2CallerId()));
                    accountConfig.setContext(getStringValue(accountXml.getIax2Context()));
                    accountConfig.setCallerNumber(getStringValue(accountXml.getIax2CallerNumber()));
                }
                // Runs for every protocol, but for an unknown protocol with default mode no expire
                // time is set.
                setRegistrationExpireTime(accountXml, accountProtocol, accountConfig, accountsValuesUnavalableValues);
                accountConfig.setRegisterOnStartup(getBooleanValue(accountXml.getRegisterOnStartup(), app.getString(R.string.pref_label_enable_on_start), accountsValuesUnavalableValues));
                // Balance and rate URLs are copied as given and may be null, unlike the quality
                // URL, which becomes "" when absent.
                accountConfig.setBalanceUrl(accountXml.getBalanceUrl());
                accountConfig.setRateUrl(accountXml.getRateUrl());
                accountConfig.setQualityRatingUrl(getStringValue(accountXml.getQualityRatingUrl()));
                accountConfig.setVoicemailCheckExtension(getStringValue(accountXml.getVoicemailCheckExtension()));
                accountConfig.setNumberRewritingConfig(getNumberRewritingValues(accountXml, accountsValuesUnavalableValues));

                // Token Fetch Support
                String token = accountXml.getToken();
                String tokenUrl = accountXml.getTokenUrl();
                // The fetch runs only when both token and URL are non-empty. The token is appended
                // directly to the URL with no separator.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenUrl)) {
                    try {
                        String tokenXml = TokenFetcher.fetch(tokenUrl + token);
                        // The response body is parsed with Simple XML into TokenXml.
                        TokenXml tokenObject = new Persister().read(TokenXml.class, tokenXml);

                        // Fetched values replace the username, password and auth username parsed
                        // above: they are missing only if the token lacks them too.
                        accountsValuesUnavalableValues.remove(app.getString(R.string.pref_label_username));
                        // Removing the entries before the fetch means a fetch or parse failure
                        // also drops any missing-value entries recorded earlier for username and
                        // password. The XML values stay in place.
                        accountsValuesUnavalableValues.remove(app.getString(R.string.pref_label_password));
                        accountConfig.setUsername(getPrimaryValue(tokenObject.getTokenConfig().getUsername(), app.getString(R.string.pref_label_username), accountsValuesUnavalableValues));
                        accountConfig.setPassword(getPrimaryValue(tokenObject.getTokenConfig().getPassword(), app.getString(R.string.pref_label_password), accountsValuesUnavalableValues));
                        // Copied as given, possibly null, and it replaces the SIP auth username
                        // set earlier.
                        accountConfig.setAuthUsername(tokenObject.getTokenConfig().getAuthenticationUsername());
                    } catch (Exception e) {
                        // Any failure in the fetch or the parse is reported under the "Token" key,
                        // and the account is still added.
                        accountsValuesUnavalableValues.put("Token", "Provisioning error");
                    }
                }

                accountConfig.setCodecs(getCodecList(accountXml.getCodecList()));
                accountConfig.setPushNotificationsEnabled(getBooleanValue(accountXml.getEnablePushNotifications(), app.getString(R.string.pref_label_enable_push_notification), accountsValuesUnavalableValues));

                // Runs last, so for version 113 and above it can replace the video setting.
                versionSpecificUpdates(provVersion, accountConfig, accountXml, accountProtocol, accountsValuesUnavalableValues);

                accountConfigsList.add(accountConfig);
                // Using i keeps the problem map aligned with the account's position in the
                // returned list.
                accountsUnavalableValues.put(i, accountsValuesUnavalableValues);
            }
        }

        // null rather than an empty list tells the caller the accounts element was absent.
        return accountsXml != null ? accountConfigsList : null;
    }

    /**
     * Below version 113 SIP video is forced off and the video and ZRTP elements are not read. From
     * 113 on, both are parsed for SIP accounts only.
     */
    private void versionSpecificUpdates(String provisioningVersion, AccountConfig accountConfig, AccountXml accountXml, AccountProtocol accountProtocol, Map<String, String> unavalableValues) {
        // The caller has already checked the string with isInteger, so this parse succeeds.
        int vers = Integer.valueOf(provisioningVersion).intValue();
        /** The next conditions are to differentiate between older provisioning xml version **/
        if (vers < 113) {
            if (accountProtocol.equals(AccountProtocol.PROTO_SIP)) {
                accountConfig.setVideoEnabled(false);
            }
        } else {
            if (accountProtocol.equals(AccountProtocol.PROTO_SIP)) {
                accountConfig.setVideoEnabled(getBooleanValue(accountXml.getEnabledVideoFmtp(), app.getString(R.string.pref_label_enable_video_fmtp), unavalableValues));
                ZrtpXml zrtpXml = accountXml.getZrtpXml();
                setZrtp(zrtpXml, accountConfig, unavalableValues);
            }
        }
    }

    /**
     * Blank means null, empty or whitespace-only; the value is returned unchanged either way. For
     * example, "  " is recorded as missing and returned as "  ".
     */
    private String getPrimaryValue(String value, String key, Map<String, String> unavalableValues) {
        if (value == null || value.trim().equals("")) {
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
        }
        return value;
    }

    private String getStringValue(String arg) {
        return arg == null ? "" : arg;
    }

    /**
     * A null value gives false and is not recorded. Text other than true or false in any case
     * gives false and is recorded as-is; for example "yes" records label→"yes".
     */
    private boolean getBooleanValue(String value, String key, Map<String, String> unavalableValues) {
        boolean result = false;
        if (value != null) {
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                result = Boolean.valueOf(value);
            } else {
                unavalableValues.put(key, value);
            }
        }
        return result;
    }

    /**
     * Matches "SIP" or "IAX2" in any case. A missing value records the missing message and an
     * unknown one records the raw text; both return PROTO_UNKNOWN.
     */
    private AccountProtocol getAccountType(String accountType, Map<String, String> unavalableValues) {
        final String key = ValnorelApp.getInstance().getString(R.string.accoutn_type);
        if (accountType == null) {
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return AccountProtocol.PROTO_UNKNOWN;
        }
        if (accountType.equalsIgnoreCase("SIP")) {
            return AccountProtocol.PROTO_SIP;
        } else if (accountType.equalsIgnoreCase("IAX2")) {
            return AccountProtocol.PROTO_IAX;
        } else {
            unavalableValues.put(key, accountType);
            return AccountProtocol.PROTO_UNKNOWN;
        }
    }

    /**
     * Null or non-integer text is recorded (null itself for a missing value) and replaced by "60".
     * Any integer passes, including negatives such as "-5".
     */
    private String getTime(String timeVal, String key, Map<String, String> unavalableValues) {
        if (timeVal == null || !isInteger(timeVal)) {
            unavalableValues.put(key, timeVal);
            timeVal = "60";
        }

        return timeVal;
    }

    /**
     * Every failure falls back to UDP. TLS is recognised but reported as unsupported and mapped to
     * UDP, so this method never returns E_TRANSPORT_TLS.
     */
    private TransportType getTransportType(String transportMode, String key, Map<String, String> unavalableValues) {
        if (transportMode == null) {
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return TransportType.E_TRANSPORT_UDP;
        }
        if (transportMode.equalsIgnoreCase("UDP")) {
            return TransportType.E_TRANSPORT_UDP;
        } else if (transportMode.equalsIgnoreCase("TCP")) {
            return TransportType.E_TRANSPORT_TCP;
        } else if (transportMode.equalsIgnoreCase("TLS")) {
            FeatureFlags.logTlsUnsupported();
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.transport_type_not_supported));
            return TransportType.E_TRANSPORT_UDP;
        } else {
            unavalableValues.put(key, transportMode);
            return TransportType.E_TRANSPORT_UDP;
        }
    }

    /**
     * "disabled", "default" and "custom" map to NO, USE_DEFAULT and USE_CUSTOM. A missing or
     * unknown value is recorded and gives NO.
     */
    private StunType getStunType(String stunType, String key, Map<String, String> unavalableValues) {
        if (stunType == null) {
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return StunType.NO;
        }
        if (stunType.equalsIgnoreCase(STRING_DISABLED)) {
            return StunType.NO;
        } else if (stunType.equalsIgnoreCase(STRING_DEFAULT)) {
            return StunType.USE_DEFAULT;
        } else if (stunType.equalsIgnoreCase(STRING_CUSTOM)) {
            return StunType.USE_CUSTOM;
        } else {
            unavalableValues.put(key, stunType);
            return StunType.NO;
        }
    }

    /**
     * A missing or invalid port is replaced by 3478, the standard STUN port. isPort accepts only
     * 1025 to 65535, so "80" is recorded and replaced.
     */
    private String getStunPort(String port, String key, Map<String, String> unavalableValues) {
        if (port == null) {
            port = "3478";
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
        } else if (!isPort(port)) {
            unavalableValues.put(key, port);
            port = "3478";
        }
        return port;
    }

    /**
     * A missing or unrecognised style falls back to RFC 2833 out-of-band. "disabled" maps to the
     * same type as "INBAND".
     */
    private DtmfType getDTMFType(String dtmfType, String key, Map<String, String> unavalableValues) {
        if (dtmfType == null) {
            unavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return DtmfType.E_DTMF_MEDIA_OUTBAND;
        }
        if (dtmfType.equalsIgnoreCase("RFC_2833")) {
            return DtmfType.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("SIP_INFO_NUMERIC")) {
            return DtmfType.E_DTMF_SIGNALLING_OUTBAND;
        } else if (dtmfType.equalsIgnoreCase("SIP_INFO_ASCII")) {
            return DtmfType.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC;
        } else if (dtmfType.equalsIgnoreCase("INBAND")) {
            return DtmfType.E_DTMF_MEDIA_INBAND;
        } else if (dtmfType.equalsIgnoreCase(STRING_DISABLED)) {
            return DtmfType.E_DTMF_MEDIA_INBAND;
        } else {
            unavalableValues.put(key, dtmfType);
            return DtmfType.E_DTMF_MEDIA_OUTBAND;
        }
    }

    /**
     * Returns false whatever the arguments, so SRTP stays off for every account and nothing is
     * recorded.
     */
    private boolean getSRTP(String srtp, String key, Map<String, String> unavalableValues) {
        FeatureFlags.isSrtpSupported();
        return false;
    }

    /**
     * Priority is copied as the codec order. enabled is true only for "true" in any case. A
     * non-numeric codec ID makes Integer.valueOf throw NumberFormatException out of
     * getAccountList.
     */
    private List<Codec> getCodecList(List<CodecXml> codecsXml) {
        List<Codec> codecs = new ArrayList<Codec>();
        for (int i = 0; i < codecsXml.size(); i++) {
            CodecXml codecXml = codecsXml.get(i);
            CodecEntry codec = new CodecEntryImpl(new CodecEntryFactory());
            codec.order = codecXml.getPriority();

            codec.enabled = Boolean.valueOf(codecXml.getEnabled());
            codec.codecId = Integer.valueOf(codecXml.getCodecId());
            codecs.add(codec);
        }

        return codecs;
    }

    /**
     * Same pattern as getStunType but without "disabled": a missing or unknown mode is recorded
     * and treated as default.
     */
    private String getTimeMode(String timeMode, String key, Map<String, String> accountsValuesUnavalableValues) {
        if (timeMode == null) {
            accountsValuesUnavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return STRING_DEFAULT;
        }
        if (timeMode.equalsIgnoreCase(STRING_DEFAULT)) {
            return STRING_DEFAULT;
        } else if (timeMode.equalsIgnoreCase(STRING_CUSTOM)) {
            return STRING_CUSTOM;
        } else {
            accountsValuesUnavalableValues.put(key, timeMode);
            return STRING_DEFAULT;
        }
    }

    /**
     * In default mode the time follows protocol and transport: SIP over UDP gives "60", SIP over
     * TCP or TLS gives "600", IAX gives "60". In custom mode the XML time goes through getTime,
     * falling back to "60".
     */
    private void setRegistrationExpireTime(AccountXml accountXml, AccountProtocol accountProtocol, AccountConfig accountConfig, Map<String, String> accountsValuesUnavalableValues) {
        ValnorelApp app = ValnorelApp.getInstance();
        // The missing-mode entry is recorded under its own reregistration-mode label, not the
        // expiry-time label used in custom mode.
        String reregistrationMode = getTimeMode(accountXml.getReregistrationMode(), app.getString(R.string.provisioning_missing_reregistration_mode), accountsValuesUnavalableValues);
        if (reregistrationMode.equals(STRING_DEFAULT)) {
            if (accountProtocol.equals(AccountProtocol.PROTO_SIP)) {
                // Relies on the transport type, which getAccountList sets for SIP accounts before
                // calling this.
                if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString()))
                    accountConfig.setRegistrationExpireTime("60");
                else if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString()))
                    accountConfig.setRegistrationExpireTime("600");
                else if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString()))
                    accountConfig.setRegistrationExpireTime("600");
            } else if (accountProtocol.equals(AccountProtocol.PROTO_IAX))
                accountConfig.setRegistrationExpireTime("60");
        } else if (reregistrationMode.equals(STRING_CUSTOM)) {
            String regExpTime = getTime(accountXml.getReregistrationTime(), app.getString(R.string.pref_label_registration_expiry_time), accountsValuesUnavalableValues);
            accountConfig.setRegistrationExpireTime(regExpTime);
        }
    }

    /**
     * Disabled still stores an interval of "30". Default uses "30" for UDP and "180" for TCP or
     * TLS. Custom uses the XML timeout through getTime.
     */
    private void setKeepAlive(AccountXml accountXml, AccountConfig accountConfig, Map<String, String> accountsValuesUnavalableValues) {
        ValnorelApp app = ValnorelApp.getInstance();
        String keepAliveMode = getKeepAliveMode(accountXml.getSipKeepAliveMode(), app.getString(R.string.pref_label_keep_alive_type), accountsValuesUnavalableValues);
        if (keepAliveMode.equals(STRING_DISABLED)) {
            accountConfig.setKeepAliveType(KeepAliveType.NO.toString());
            accountConfig.setKeepAliveInterval("30");
        } else if (keepAliveMode.equals(STRING_DEFAULT)) {
            accountConfig.setKeepAliveType(KeepAliveType.USE_DEFAULT.toString());

            if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString()))
                accountConfig.setKeepAliveInterval("30");
            else if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString()))
                accountConfig.setKeepAliveInterval("180");
            else if (accountConfig.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString()))
                accountConfig.setKeepAliveInterval("180");
        } else if (keepAliveMode.equals(STRING_CUSTOM)) {
            accountConfig.setKeepAliveType(KeepAliveType.USE_CUSTOM.toString());
            String keepAliveInterval = getTime(accountXml.getSipKeepAliveTimeout(), app.getString(R.string.pref_label_keep_alive_custom_interval), accountsValuesUnavalableValues);
            accountConfig.setKeepAliveInterval(keepAliveInterval);
        }
    }

    /**
     * Like getTimeMode but also accepts "disabled". A missing or unknown mode is recorded and
     * becomes default.
     */
    private String getKeepAliveMode(String keepAliveMode, String key, Map<String, String> accountsValuesUnavalableValues) {
        if (keepAliveMode == null) {
            accountsValuesUnavalableValues.put(key, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return STRING_DEFAULT;
        }
        if (keepAliveMode.equalsIgnoreCase(STRING_DEFAULT)) {
            return STRING_DEFAULT;
        } else if (keepAliveMode.equalsIgnoreCase(STRING_CUSTOM)) {
            return STRING_CUSTOM;
        } else if (keepAliveMode.equalsIgnoreCase(STRING_DISABLED)) {
            return STRING_DISABLED;
        } else {
            accountsValuesUnavalableValues.put(key, keepAliveMode);
            return STRING_DEFAULT;
        }
    }

    /**
     * parseInt accepts a leading sign, so "-60" and "+60" count as integers. Null, empty text and
     * values beyond int range such as "99999999999" throw NumberFormatException and give false.
     */
    private boolean isInteger(String stringVal) {
        try {
            Integer.parseInt(stringVal);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Accepts only 1025 to 65535; both 1024 and 65536 are rejected.
     */
    private boolean isPort(String port) {
        if (isInteger(port)) {
            if (Integer.valueOf(port) < 65536 && Integer.valueOf(port) > 1024) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live map, not a copy, filled by getAccountList.
     */
    public Map<Integer, Map<String, String>> getUnavalableValues() {
        return accountsUnavalableValues;
    }

    /**
     * Acts only when the diagnostics element exists and its value is true or false in any case;
     * anything else leaves the preference and the engine unchanged.
     */
    private void setDiagnostic() {
        DiagnosticsXml diagnostics = xml.getDiagnostics();
        if (diagnostics != null) {
            String value = diagnostics.getEnableDebugLog();
            if (value == null || !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                return;
            }
            Boolean booleanValue = Boolean.valueOf(value);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(ValnorelApp.getInstance().getString(R.string.pref_key_enable_debug_log), booleanValue);
            // commit writes the preference before the engine is switched. An engine CoreException
            // is only logged, so the saved preference can differ from the engine's state.
            edit.commit();

            if (booleanValue) {
                try {
                    CallEngine.getInstance().enableDebugLogging();
                } catch (CoreException e) {
                    AppLog.error(LOG_TAG, e.getMessage());
                }
            } else {
                try {
                    CallEngine.getInstance().disableDebugLogging();
                } catch (CoreException e) {
                    AppLog.error(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * The enable flags go through getBooleanValue and are reported when invalid. The character,
     * country and prefix strings default to "" and are never reported.
     */
    private NumberRewritingConfig getNumberRewritingValues(AccountXml accountXml, Map<String, String> accountsValuesUnavalableValues) {
        NumberRewritingConfig cfg = new NumberRewritingConfig();
        cfg.setStripDialCharsEnabled(getBooleanValue(accountXml.getUseStripDialChars(), app.getString(R.string.pref_label_enable_strip_dial_characters), accountsValuesUnavalableValues));
        cfg.setStripDialChars(getStringValue(accountXml.getStripDialChars()));
        cfg.setNumberRewritingEnabled(getBooleanValue(accountXml.getUseNumberRewriting(), app.getString(R.string.pref_label_enable_number_rewriting), accountsValuesUnavalableValues));
        cfg.setNumberRewritingCountry(getStringValue(accountXml.getNumberRewritingCountry()));
        cfg.setNumberRewritingPrefix(getStringValue(accountXml.getNumberRewritingPrefix()));
        return cfg;
    }

    /**
     * When ZRTP is supported but the element or its enabled value is absent, the problem is
     * recorded and setZrtpEnabled is not called, so the config keeps its prior value. When
     * unsupported, ZRTP is forced off.
     */
    private void setZrtp(ZrtpXml zrtp, AccountConfig accountConfig, Map<String, String> unavalableValues) {
        if (FeatureFlags.isZrtpSupported()) {
            if (zrtp == null || zrtp.getEnabled() == null) {
                unavalableValues.put(app.getString(R.string.pref_label_zrtp_enable), ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            } else {
                accountConfig.setZrtpEnabled(getBooleanValue(zrtp.getEnabled(), app.getString(R.string.pref_label_zrtp_enable), unavalableValues));
            }
        } else {
            accountConfig.setZrtpEnabled(false);
        }
    }

    /**
     * When presence is unsupported it is forced off and the XML value is ignored. Otherwise an
     * absent value gives false without being recorded.
     */
    private void setPresence(AccountXml accountXml, AccountConfig accountConfig, Map<String, String> unavalableValues) {
        if (FeatureFlags.isPresenceSupported()) {
            String subscribePresence = accountXml.getSipSubscribePresence();
            accountConfig.setPresenceEnabled(getBooleanValue(subscribePresence, app.getString(R.string.pref_label_enable_presence), unavalableValues));
        } else {
            accountConfig.setPresenceEnabled(false);
        }
    }
}
