/*
 * Maps one account XML element onto a plain object through the Simple XML framework, which fills
 * the private fields by reflection from their annotations, so the class has no setters or parsing
 * logic of its own. Nearly every element is optional and held as raw text, leaving the reading of
 * flags, numbers and modes to whoever calls the getters. Settings for SIP, XMPP and IAX2 sit side
 * by side in one flat element, together with nested stun and zrtp objects and a codec list built
 * from CodecXml entries. No method here changes a field after deserialization.
 */
package com.valnorel.android.accounts;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the deserializer skip any element in the account document that no field
 * declares, so documents with extra settings still load; in strict mode such an element would make
 * the read fail.
 */
@Root(name = "account", strict = false)
public class AccountXml {

    /**
     * Each element marked required = false may be left out of the document, which leaves its field
     * null, so any of the getters below can return null and callers must handle that.
     */
    @Element(name = "ident", required = false)
    private String ident;

    /**
     * The Java name differs from the XML name, which is "name"; renaming the field is harmless,
     * but changing the annotation string stops existing documents from filling it.
     */
    @Element(name = "name", required = false)
    private String accountName;

    @Element(name = "username", required = false)
    private String username;

    @Element(name = "password", required = false)
    private String password;

    /**
     * On/off settings like this one are kept as the element's raw text rather than as a boolean,
     * so no value is rejected at read time and each reader decides what counts as enabled.
     */
    @Element(name = "register_on_startup", required = false)
    private String registerOnStartup;

    @Element(name = "enable_push_notifications", required = false)
    private String enablePushNotifications;

    @Element(name = "do_not_play_ringback_tones", required = false)
    private String doNotPlayRingbackTones;

    @Element(name = "voicemail_check_extension", required = false)
    private String voicemailCheckExtension;

    @Element(name = "voicemail_transfer_extension", required = false)
    private String voicemailTransferExtension;

    @Element(name = "force_rfc3264", required = false)
    private String forceRFC3264;

    @Element(name = "use_kpml", required = false)
    private String useKpml;

    @Element(name = "use_overlap_dialing", required = false)
    private String useOverlapDialing;

    @Element(name = "use_custom_ringtone", required = false)
    private String useCustomRingtone;

    @Element(name = "custom_ringtone_location", required = false)
    private String customRingtoneLocation;

    @Element(name = "use_custom_certificate", required = false)
    private String useCustomCertificate;

    /**
     * The element names for the custom certificate are spelled "custom_certicate..." and must
     * match the documents exactly; the Java field names use the same spelling.
     */
    @Element(name = "custom_certicate_location", required = false)
    private String customCerticateLocation;

    @Element(name = "custom_certicate", required = false)
    private String customCerticate;

    @Element(name = "mwi_subscribe_usage", required = false)
    private String mwiSubscribeUsage;

    @Element(name = "use_number_rewriting", required = false)
    private String useNumberRewriting;

    @Element(name = "number_rewriting_country", required = false)
    private String numberRewritingCountry;

    @Element(name = "number_rewriting_prefix", required = false)
    private String numberRewritingPrefix;

    @Element(name = "token", required = false)
    private String token;

    @Element(name = "token_url", required = false)
    private String tokenUrl;

    @Element(name = "balance_url", required = false)
    private String balanceUrl;

    @Element(name = "rate_url", required = false)
    private String rateUrl;

    @Element(name = "quality_rating_url", required = false)
    private String qualityRatingUrl;

    @Element(name = "protocol", required = false)
    private String protocol;

    /**
     * Times, like the other numeric settings, arrive as text; converting them to numbers and
     * coping with empty or non-numeric values is left to the caller.
     */
    @Element(name = "reregistration_time", required = false)
    private String reregistrationTime;

    @Element(name = "resubscription_time", required = false)
    private String resubscriptionTime;

    @Element(name = "reregistration_mode", required = false)
    private String reregistrationMode;

    @Element(name = "resubscription_mode", required = false)
    private String resubscriptionMode;


    /**
     * The SIP_, XMPP_ and IAX2_ groups below all live in the same flat account element, and
     * nothing here ties a group to the protocol value, so a document can carry any mix of them.
     */
    @Element(name = "SIP_domain", required = false)
    private String sipDomain;
    @Element(name = "SIP_use_outbound_proxy", required = false)
    private String sipUseOutboundProxy;

    @Element(name = "SIP_outbound_proxy", required = false)
    private String sipOutboundProxy;

    @Element(name = "SIP_transport_type", required = false)
    private String sipTransportType;

    @Element(name = "SIP_use_auth_username", required = false)
    private String sipUseAuthUsername;

    @Element(name = "SIP_auth_username", required = false)
    private String sipAuthUsername;

    @Element(name = "SIP_callerId", required = false)
    private String sipCallerId;

    @Element(name = "SIP_use_rport", required = false)
    private String sipUseRport;

    @Element(name = "SIP_use_rport_media", required = false)
    private String sipUseRportMedia;

    @Element(name = "SIP_srtp_mode", required = false)
    private String sipSrtpMode;

    @Element(name = "SIP_dtmf_style", required = false)
    private String sipDtmfStyle;

    /**
     * The field name and the XML name disagree: this reads SIP_use_reg_event, and its getter
     * getEnableUseRegEvent sits near the end of the class, away from the other SIP getters.
     */
    @Element(name = "SIP_use_reg_event", required = false)
    private String enableUseRegEvent;

    @Element(name = "SIP_use_blf", required = false)
    private String sipUseBlf;

    @Element(name = "SIP_publish_presence", required = false)
    private String sipPublishPresence;

    @Element(name = "SIP_subscribe_presence", required = false)
    private String sipSubscribePresence;

    @Element(name = "SIP_keep_alive_mode", required = false)
    private String sipKeepAliveMode;

    @Element(name = "SIP_keep_alive_timeout", required = false)
    private String sipKeepAliveTimeout;

    @Element(name = "XMPP_JId", required = false)
    private String xmppJId;

    @Element(name = "XMPP_name", required = false)
    private String xmppName;

    @Element(name = "XMPP_server", required = false)
    private String xmppServer;

    @Element(name = "XMPP_legacy_tls", required = false)
    private String xmppLegacyTls;

    /**
     * A nested element mapped to StunXml; when the document has no stun element the field stays
     * null rather than holding an empty StunXml.
     */
    @Element(name = "stun", required = false)
    private StunXml stun;

    @Element(name = "IAX2_host", required = false)
    private String iax2Host;

    @Element(name = "IAX2_context", required = false)
    private String iax2Context;

    @Element(name = "IAX2_callerId", required = false)
    private String iax2CallerId;

    @Element(name = "IAX2_callerNumber", required = false)
    private String iax2CallerNumber;

    @Element(name = "IAX2_dtmf_style", required = false)
    private String iax2DtmfStyle;

    /**
     * The only required member: if the account element has no codecs child, reading the whole
     * account fails instead of leaving a null list. Because the list is not inline, the codec
     * entries are expected inside a wrapping codecs element.
     */
    @ElementList(name = "codecs", required = true)
    private List<CodecXml> codecList;

    /**
     * Like stun, zrtp is an optional nested object and is null when the element is missing.
     */
    @Element(name = "zrtp", required = false)
    private ZrtpXml zrtpXml;

    /**
     * Read from SIP_use_preconditions, although the Java name drops the SIP prefix.
     */
    @Element(name = "SIP_use_preconditions", required = false)
    private String usePreconditions;

    @Element(name = "enabled_video_fmtp", required = false)
    private String enabledVideoFmtp;

    /**
     * The two strip-dial-chars elements are read independently, so a document may carry the switch
     * without the value or the other way round.
     */
    @Element(name = "strip_dial_chars", required = false)
    private String stripDialChars;

    @Element(name = "use_strip_dial_chars", required = false)
    private String useStripDialChars;

    /**
     * Getters return the stored field directly with no defaulting or parsing, so a missing element
     * shows up as null.
     */
    public String getIdent() {
        return ident;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The password is held and returned as the plain text of its element.
     */
    public String getPassword() {
        return password;
    }

    public String getRegisterOnStartup() {
        return registerOnStartup;
    }

    public String getEnablePushNotifications() {
        return enablePushNotifications;
    }

    public String getDoNotPlayRingbackTones() {
        return doNotPlayRingbackTones;
    }

    public String getVoicemailCheckExtension() {
        return voicemailCheckExtension;
    }

    public String getVoicemailTransferExtension() {
        return voicemailTransferExtension;
    }

    public String getForceRFC3264() {
        return forceRFC3264;
    }

    public String getUseKpml() {
        return useKpml;
    }

    public String getUseOverlapDialing() {
        return useOverlapDialing;
    }

    public String getUseCustomRingtone() {
        return useCustomRingtone;
    }

    public String getCustomRingtoneLocation() {
        return customRingtoneLocation;
    }

    public String getUseCustomCertificate() {
        return useCustomCertificate;
    }

    public String getCustomCerticateLocation() {
        return customCerticateLocation;
    }

    public String getCustomCerticate() {
        return customCerticate;
    }

    public String getMwiSubscribeUsage() {
        return mwiSubscribeUsage;
    }

    public String getUseNumberRewriting() {
        return useNumberRewriting;
    }

    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getReregistrationTime() {
        return reregistrationTime;
    }

    public String getResubscriptionTime() {
        return resubscriptionTime;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getSipUseOutboundProxy() {
        return sipUseOutboundProxy;
    }

    public String getSipOutboundProxy() {
        return sipOutboundProxy;
    }

    public String getSipTransportType() {
        return sipTransportType;
    }

    public String getSipUseAuthUsername() {
        return sipUseAuthUsername;
    }

    public String getSipAuthUsername() {
        return sipAuthUsername;
    }

    public String getSipCallerId() {
        return sipCallerId;
    }

    public String getSipUseRport() {
        return sipUseRport;
    }

    public String getSipUseRportMedia() {
        return sipUseRportMedia;
    }

    public String getSipSrtpMode() {
        return sipSrtpMode;
    }

    public String getSipDtmfStyle() {
        return sipDtmfStyle;
    }

    public String getSipUseBlf() {
        return sipUseBlf;
    }

    public String getSipPublishPresence() {
        return sipPublishPresence;
    }

    public String getSipSubscribePresence() {
        return sipSubscribePresence;
    }

    public String getSipKeepAliveMode() {
        return sipKeepAliveMode;
    }

    public String getSipKeepAliveTimeout() {
        return sipKeepAliveTimeout;
    }

    public String getXmppJId() {
        return xmppJId;
    }

    public String getXmppName() {
        return xmppName;
    }

    public String getXmppServer() {
        return xmppServer;
    }

    public String getXmppLegacyTls() {
        return xmppLegacyTls;
    }

    public StunXml getStun() {
        return stun;
    }

    public String getIax2Host() {
        return iax2Host;
    }

    public String getIax2Context() {
        return iax2Context;
    }

    public String getIax2CallerId() {
        return iax2CallerId;
    }

    public String getIax2CallerNumber() {
        return iax2CallerNumber;
    }

    public String getIax2DtmfStyle() {
        return iax2DtmfStyle;
    }

    /**
     * Returns the list instance the deserializer built, not a copy, so changes a caller makes to
     * it are seen by every other holder of this object.
     */
    public List<CodecXml> getCodecList() {
        return codecList;
    }

    public String getToken() {
        return token;
    }

    public String getReregistrationMode() {
        return reregistrationMode;
    }

    public String getResubscriptionMode() {
        return resubscriptionMode;
    }

    public String getQualityRatingUrl() {
        return qualityRatingUrl;
    }

    public String getUsePreconditions() {
        return usePreconditions;
    }

    public String getEnableUseRegEvent() {
        return enableUseRegEvent;
    }

    public String getEnabledVideoFmtp() {
        return enabledVideoFmtp;
    }

    public String getUseStripDialChars() {
        return useStripDialChars;
    }

    public String getStripDialChars() {
        return stripDialChars;
    }

    /**
     * Null when the document has no zrtp element, so callers reading ZrtpXml settings need to
     * check for that first.
     */
    public ZrtpXml getZrtpXml() {
        return zrtpXml;
    }
}
