/*
 * Holds the settings and status of one phone account as plain fields: identity and credentials,
 * server and proxy addresses, STUN and transport options, media and call feature switches, and
 * links for balance, rates and voicemail. The class is abstract and every field is protected, so
 * subclasses supply the rest and can read and write the fields directly. Every accessor is final,
 * so a subclass cannot change how getters and setters behave. Setters store what they are given
 * with no checks, parsing or defaults. Getters return the stored value as it is, which is null for
 * a reference field that was never set.
 */
package valnorel;

import java.util.List;

public abstract class Account
{
  /**
   * Passed on as the account_id extra when the codec screen is opened for this account.
   */
  protected int accountId;
  protected String sipUri;
  protected String authId;
  protected String prefix;
  protected AccountProtocol accountType;
  protected boolean enabled;
  protected boolean registered;
  protected String mwi;
  protected String voicemailUrl;
  /**
   * secure, encrypted, rtpEncryption and useSrtp are separate flags. Each setter writes only its
   * own field, so nothing here keeps them in agreement with one another or with transportType.
   */
  protected boolean secure;
  protected boolean encrypted;
  protected String balanceUrl;
  /**
   * Stored by reference: setCodecList keeps the caller's list and getCodecList hands back that
   * same list, so a change made through either side shows up in both.
   */
  protected List<Codec> codecList;
  protected String context;
  protected String customerSid;
  protected String dtmfStyle;
  protected String host;
  protected String name;
  protected String outboundProxy;
  /**
   * This class declares no setter for this field, so only subclass code can change it; isDefault()
   * reports it.
   */
  protected boolean isDefault;
  protected String password;
  protected String qualityRatingUrl;
  protected String rateUrl;
  /**
   * stunPort, stunRefreshPeriod and useStun are kept as text, not as numbers or flags. Nothing
   * here parses them, so a caller that needs a port, a period or a yes/no value must convert the
   * text and handle bad text itself.
   */
  protected String stunPort;
  protected String stunRefreshPeriod;
  protected String transportType;
  protected String useStun;
  protected String username;
  /**
   * Like isDefault, this has a getter but no setter in this class, so it keeps the boolean default
   * of false unless a subclass assigns it.
   */
  protected boolean active;
  protected String dnsServer;
  protected String stunServer;
  protected String mediaProxy;
  protected boolean autoAnswer;
  protected boolean keepAlive;
  protected boolean rtpEncryption;
  protected boolean useSrtp;
  protected String ringtoneUri;
  protected String voicemailNumber;
  protected boolean callWaiting;
  protected boolean callForward;
  protected String pickupCode;
  protected boolean dndEnabled;
  /**
   * The setter is named setNumberRewritingConfig and the getter getNumberRewriting, but both work
   * on this one field.
   */
  protected NumberRewritingConfig numberRewriting;
  protected boolean videoEnabled;

  public final void setStunRefreshPeriod(String stunRefreshPeriod)
  {
      this.stunRefreshPeriod = stunRefreshPeriod;
  }

  public final void setDtmfStyle(String dtmfStyle)
  {
      this.dtmfStyle = dtmfStyle;
  }

  /**
   * Accepts null, which replaces any earlier list; getCodecList then returns null.
   */
  public final void setCodecList(List<Codec> codecList)
  {
      this.codecList = codecList;
  }

  public final void setNumberRewritingConfig(NumberRewritingConfig numberRewriting)
  {
      this.numberRewriting = numberRewriting;
  }

  public final void setAccountType(AccountProtocol accountType)
  {
      this.accountType = accountType;
  }

  public final void setAutoAnswer(boolean autoAnswer)
  {
      this.autoAnswer = autoAnswer;
  }

  public final void setKeepAlive(boolean keepAlive)
  {
      this.keepAlive = keepAlive;
  }

  public final void setRtpEncryption(boolean rtpEncryption)
  {
      this.rtpEncryption = rtpEncryption;
  }

  public final void setUseSrtp(boolean useSrtp)
  {
    this.useSrtp = useSrtp;
  }

  public final void setCallWaiting(boolean callWaiting)
  {
      this.callWaiting = callWaiting;
  }

  public final void setCallForward(boolean callForward)
  {
      this.callForward = callForward;
  }

  public final void setDndEnabled(boolean dndEnabled)
  {
      this.dndEnabled = dndEnabled;
  }

  public final void setVideoEnabled(boolean videoEnabled)
  {
      this.videoEnabled = videoEnabled;
  }

  public final void setBalanceUrl(String balanceUrl)
  {
      this.balanceUrl = balanceUrl;
  }

  public final void setRateUrl(String rateUrl)
  {
      this.rateUrl = rateUrl;
  }

  public final void setMediaProxy(String mediaProxy)
  {
      this.mediaProxy = mediaProxy;
  }

  public final void setCustomerSid(String customerSid)
  {
      this.customerSid = customerSid;
  }

  public final void setRingtoneUri(String ringtoneUri)
  {
      this.ringtoneUri = ringtoneUri;
  }

  public final void setVoicemailNumber(String voicemailNumber)
  {
      this.voicemailNumber = voicemailNumber;
  }

  public final void setPickupCode(String pickupCode)
  {
      this.pickupCode = pickupCode;
  }

  public final void setQualityRatingUrl(String qualityRatingUrl)
  {
      this.qualityRatingUrl = qualityRatingUrl;
  }

  public final void setDnsServer(String dnsServer)
  {
      this.dnsServer = dnsServer;
  }

  public final void setStunServer(String stunServer)
  {
      this.stunServer = stunServer;
  }

  /**
   * Returns 0 when setAccountId was never called, since that is the int default.
   */
  public final int getAccountId() {
    return this.accountId; }

  public final String getSipUri() { return this.sipUri; }

  public final String getAuthId() {
    return this.authId; }

  public final String getPrefix() {
    return this.prefix; }

  /**
   * Any int is accepted, including zero and negative values; uniqueness among accounts is not
   * checked here.
   */
  public final void setAccountId(int accountId) {
    this.accountId = accountId;
  }

  public final AccountProtocol getAccountType() { return this.accountType; }

  public final boolean isEnabled() {
    return this.enabled; }

  public final boolean isRegistered() {
    return this.registered; }

  public final String getMwi() {
    return this.mwi; }

  public final String getVoicemailUrl() {
    return this.voicemailUrl;
  }

  public final boolean isSecure() {
    return this.secure; }

  public final boolean isEncrypted() {
    return this.encrypted; }

  public final String getBalanceUrl() {
    return this.balanceUrl; }

  public final List<Codec> getCodecList() {
    return this.codecList; }

  public final String getContext() {
    return this.context; } 
  public final String getCustomerSid() { return this.customerSid; }
  public final String getDtmfStyle() {
    return this.dtmfStyle; } 
  public final String getHost() { return this.host; }
  public final String getName() {
    return this.name; } 
  public final String getOutboundProxy() { return this.outboundProxy; }
  public final String getPassword() {
    return this.password; } 
  public final String getQualityRatingUrl() { return this.qualityRatingUrl; }
  public final String getRateUrl() {
    return this.rateUrl; } 
  public final String getStunPort() { return this.stunPort; }
  public final String getStunRefreshPeriod() {
    return this.stunRefreshPeriod; } 
  public final String getTransportType() { return this.transportType; }
  public final String getUseStun() {
    return this.useStun; } 
  public final String getUsername() { return this.username; }
  public final boolean isActive() {
    return this.active; }

  public final boolean isDefault() {
    return this.isDefault; }

  /**
   * Only the stored flag changes; no registration or listener step is triggered from here.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Like setEnabled, this writes the flag and nothing else, so the stored value is only as current
   * as the last caller made it.
   */
  public final void setRegistered(boolean registered) {
    this.registered = registered;
  }

  public final void setHost(String host) {
    this.host = host;
  }

  public final void setSecure(boolean secure) {
    this.secure = secure;
  }

  public final void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }

  public final void setSipUri(String sipUri) {
    this.sipUri = sipUri;
  }

  public final void setOutboundProxy(String outboundProxy) {
    this.outboundProxy = outboundProxy;
  }

  public final void setAuthId(String authId) {
    this.authId = authId;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setPassword(String password) {
    this.password = password;
  }

  public final void setUsername(String username) {
    this.username = username;
  }

  public final void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public final void setContext(String context) {
    this.context = context;
  }

  public final String getDnsServer()
  {
      return this.dnsServer;
  }

  public final String getStunServer()
  {
      return this.stunServer;
  }

  public final String getMediaProxy()
  {
      return this.mediaProxy;
  }

  public final void setMwi(String mwi) {
    this.mwi = mwi;
  }

  public final boolean isAutoAnswer()
  {
      return this.autoAnswer;
  }

  public final boolean isKeepAlive()
  {
      return this.keepAlive;
  }

  public final boolean isRtpEncryption()
  {
      return this.rtpEncryption;
  }

  public final boolean isUseSrtp()
  {
      return this.useSrtp;
  }

  public final String getRingtoneUri()
  {
      return this.ringtoneUri;
  }

  public final String getVoicemailNumber()
  {
      return this.voicemailNumber;
  }

  public final boolean isCallWaiting()
  {
      return this.callWaiting;
  }

  public final boolean isCallForward()
  {
      return this.callForward;
  }

  public final String getPickupCode()
  {
      return this.pickupCode;
  }

  public final boolean isDndEnabled()
  {
      return this.dndEnabled;
  }

  public final NumberRewritingConfig getNumberRewriting()
  {
      return this.numberRewriting;
  }

  public final boolean isVideoEnabled()
  {
      return this.videoEnabled;
  }

  public final void setTransportType(String transportType)
  {
    this.transportType = transportType;
  }

  public final void setUseStun(String useStun)
  {
    this.useStun = useStun;
  }

  public final void setVoicemailUrl(String voicemailUrl)
  {
    this.voicemailUrl = voicemailUrl;
  }

  public final void setStunPort(String stunPort)
  {
    this.stunPort = stunPort;
  }
}
