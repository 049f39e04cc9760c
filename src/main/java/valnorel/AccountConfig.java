/*
 * Holds one account row's full settings on top of Account and converts them to and from the
 * account table. toContentValues builds the map written on insert or update, and updateFromCursor
 * loads a cursor's current row back by column name, changing only fields whose column is present
 * and not null. accountColumns lists the columns a query needs so updateFromCursor can fill every
 * stored field. accountTriggerSql is an after-insert trigger that copies the general codec rows
 * into the new account's codec tables and adds its default number_prefix row. Booleans are stored
 * as integers, and only a stored 1 reads back as true.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.List;

/**
 * Reads and writes Account's protected fields directly and adds the settings below; both sets are
 * stored in the same account row.
 */
public class AccountConfig extends Account {

	/*
	 * The settings the account table holds beyond those of Account. Each has one field, reached by
	 * every name under which the editors, provisioning and the store set or read it.
	 */
	protected String authenticationUser;
	/**
	 * Like outboundProxy and authenticationUser, this is written only when non-null, so setting it
	 * to null does not clear the stored column on update.
	 */
	protected String fakeOutboundProxy;
	protected String callerId;
	protected String callerNumber;
	/** On unless turned off, as in a new account's editor and the column's default. */
	protected boolean useSpecificCodecSetup = true;
	protected boolean enableOnStart;
	/**
	 * Kept as text, not a number, in registration_expiry_time; getRegistrationExpiry and two
	 * setter names reach it.
	 */
	protected String registrationExpiryTime;
	protected String fakeTransportType;
	/**
	 * Stored under the column stun_server, not stun_host.
	 */
	protected String stunHost;
	protected boolean useRportForSignaling;
	protected boolean useRportForMedia;
	protected String ringtoneUrl;
	protected boolean useZrtp;
	/**
	 * Stored under the column use_srtp.
	 */
	protected boolean srtpEnabled;
	protected boolean enablePresence;
	protected boolean enableIpv6;
	/**
	 * keepAliveType and keepAliveTimeOut are plain text; the time-out is reached through
	 * getKeepAliveCustomInterval and setKeepAliveInterval.
	 */
	protected String keepAliveType;
	protected String keepAliveTimeOut;
	protected boolean usePreconditions;
	protected boolean enableUserRegEvent;
	protected String voicemailExtensions;
	protected boolean enablePushNotification;
	/** Kept with the object only; the account table has no column for it. */
	protected boolean useSdpFlag;

	public AccountConfig() {
		super();
	}

	/**
	 * Copies each stored setting from account: Account's settings through its getters, and this
	 * class's settings straight from its fields. account must not be null. useSdpFlag is not
	 * copied, so the copy holds false, and codecList is assigned whatever getCodecList returns.
	 */
	public AccountConfig(AccountConfig account) {
		super();

		this.accountId = account.getAccountId();
		this.name = account.getName();
		this.host = account.getHost();
		this.username = account.getUsername();
		this.password = account.getPassword();
		this.authenticationUser = account.authenticationUser;
		this.outboundProxy = account.getOutboundProxy();
		this.fakeOutboundProxy = account.fakeOutboundProxy;
		this.callerId = account.callerId;
		this.callerNumber = account.callerNumber;
		this.context = account.getContext();
		this.accountType = account.getAccountType();
		this.useSpecificCodecSetup = account.useSpecificCodecSetup;
		this.active = account.isActive();
		this.isDefault = account.isDefault();
		this.enableOnStart = account.enableOnStart;
		this.registrationExpiryTime = account.registrationExpiryTime;
		this.transportType = account.getTransportType();
		this.fakeTransportType = account.fakeTransportType;
		this.useStun = account.getUseStun();
		this.stunHost = account.stunHost;
		this.stunPort = account.getStunPort();
		this.stunRefreshPeriod = account.getStunRefreshPeriod();
		this.useRportForSignaling = account.useRportForSignaling;
		this.useRportForMedia = account.useRportForMedia;
		this.dtmfStyle = account.getDtmfStyle();
		this.balanceUrl = account.getBalanceUrl();
		this.rateUrl = account.getRateUrl();
		this.ringtoneUrl = account.ringtoneUrl;
		this.codecList = account.getCodecList();
		this.customerSid = account.getCustomerSid();
		this.useZrtp = account.useZrtp;
		this.srtpEnabled = account.srtpEnabled;
		this.enablePresence = account.enablePresence;
		this.enableIpv6 = account.enableIpv6;
		this.keepAliveType = account.keepAliveType;
		this.keepAliveTimeOut = account.keepAliveTimeOut;
		this.usePreconditions = account.usePreconditions;
		this.enableUserRegEvent = account.enableUserRegEvent;
		this.voicemailExtensions = account.voicemailExtensions;
		this.videoEnabled = account.isVideoEnabled();
		this.qualityRatingUrl = account.getQualityRatingUrl();
		this.enablePushNotification = account.enablePushNotification;

	}

	/**
	 * Projection for account queries. It holds every column updateFromCursor reads, so a cursor
	 * built with it fills every stored field. updateFromCursor looks columns up by name, so their
	 * order here does not matter to it.
	 */
	public final static String[] accountColumns = { "account_id", "name",
			"username", "password", "host", "authentication_user",
			"outbound_proxy", "fake_outbound_proxy", "caller_id",
			"caller_number", "context", "type", "use_specific_codec_setup",
			"is_active", "is_default", "enable_on_start",
			"registration_expiry_time", "transport_type",
			"fake_transport_type", "use_stun", "stun_server", "stun_port",
			"stun_refresh_period", "use_rport_for_signaling",
			"use_rport_for_media", "dtmf_style", "balance_url", "rate_url",
			"ringtone_url", "customer_sid", "use_zrtp", "use_srtp",
			"enable_presence", "enable_ipv6", "keep_alive_type",
			"keep_alive_time_out", "use_preconditions", "enable_user_reg_event",
			"voicemail_extensions", "enable_video_fmtp", "quality_rating_url",
			"enable_push_notification" };

	/**
	 * Builds the values for an insert or update of this account. A null field is written as an
	 * explicit NULL for most columns. authentication_user, outbound_proxy, fake_outbound_proxy,
	 * balance_url, rate_url and customer_sid are left out instead, as are empty stun_port and
	 * stun_refresh_period, and a left-out column keeps its stored value on update. is_active,
	 * is_default, useSdpFlag and codecList are never put.
	 */
	public final ContentValues toContentValues() {

		ContentValues values = new ContentValues();

		// -1 marks an account with no stored id yet; account_id is then written as NULL rather
		// than as -1.
		if (this.accountId != -1) {
			values.put("account_id", this.accountId);
		} else {
			values.putNull("account_id");
		}

		values.put("name", this.name);
		values.put("host", this.host);
		values.put("username", this.username);
		values.put("password", this.password);
		if (this.authenticationUser != null) {
			values.put("authentication_user",
					this.authenticationUser);
		}
		if (this.outboundProxy != null) {
			values.put("outbound_proxy", this.outboundProxy);
		}
		if (this.fakeOutboundProxy != null) {
			values.put("fake_outbound_proxy", this.fakeOutboundProxy);
		}
		// caller_id and caller_number are put even when null, so setting them to null clears the
		// stored values.
		values.put("caller_id", this.callerId);
		values.put("caller_number", this.callerNumber);
		values.put("context", this.context);
		// accountType must be set, or toString throws NullPointerException. updateFromCursor
		// passes this text to AccountProtocol.fromString, and the insert trigger compares it with
		// PROTO_SIP's text before copying video codecs.
		values.put("type", this.accountType.toString());
		// Stored as 1 or 0 because updateFromCursor counts only an integer 1 as true.
		values.put("use_specific_codec_setup", this.useSpecificCodecSetup ? 1 : 0);

		values.put("enable_on_start", this.enableOnStart ? 1 : 0);

		values.put("registration_expiry_time",
				this.registrationExpiryTime);
		values.put("transport_type", this.transportType);
		values.put("fake_transport_type", this.fakeTransportType);
		// Stored as text, unlike the boolean flags around it.
		values.put("use_stun", this.useStun);
		values.put("stun_server", this.stunHost);
		if ((this.stunHost != null) && !this.stunHost.equals("")) {
			values.put("stun_server", this.stunHost);
		}
		// Null and empty text are both left out here, so on update an empty port or refresh period
		// keeps the stored value. stun_server, by contrast, has already been put even when null.
		if ((this.stunPort != null) && !this.stunPort.equals("")) {
			values.put("stun_port", this.stunPort);
		}
		if ((this.stunRefreshPeriod != null)
				&& (!this.stunRefreshPeriod.equals(""))) {
			values.put("stun_refresh_period", this.stunRefreshPeriod);
		}
		values.put("dtmf_style", this.dtmfStyle);
		values.put("use_rport_for_signaling",
				this.useRportForSignaling ? 1 : 0);
		values.put("use_rport_for_media", this.useRportForMedia ? 1
				: 0);

		if (this.balanceUrl != null) {
			values.put("balance_url", this.balanceUrl);
		}
		if (this.rateUrl != null) {
			values.put("rate_url", this.rateUrl);

		}
		// ringtone_url is put even when null, so clearing the ringtone clears the column.
		values.put("ringtone_url", this.ringtoneUrl);
		if (this.customerSid != null) {
			values.put("customer_sid", this.customerSid);
		}

		// These flags go in as Boolean rather than 1/0. When written to SQLite a Boolean is bound
		// as 1 or 0, so updateFromCursor's == 1 test reads them back the same way.
		values.put("use_zrtp", this.useZrtp);
		values.put("use_srtp", this.srtpEnabled);
		values.put("enable_presence", this.enablePresence);
		values.put("enable_ipv6", this.enableIpv6 ? 1 : 0);

		values.put("keep_alive_type", this.keepAliveType);
		values.put("keep_alive_time_out", this.keepAliveTimeOut);
		values.put("use_preconditions", this.usePreconditions);

		values.put("enable_user_reg_event", this.enableUserRegEvent);
		values.put("voicemail_extensions", this.voicemailExtensions);
		// videoEnabled goes to enable_video_fmtp, the column updateFromCursor reads it from.
		values.put("enable_video_fmtp", this.videoEnabled);

		values.put("quality_rating_url", this.qualityRatingUrl);
		values.put("enable_push_notification",
				this.enablePushNotification);

		return values;
	}

	/**
	 * Loads the cursor's current row, which must be a valid position, into this object. Each field
	 * changes only if its column is in the cursor and not NULL; otherwise the field keeps its
	 * value, so a cursor with fewer columns updates just those fields.
	 */
	public final void updateFromCursor(Cursor cursor) {
		ContentValues values = new ContentValues();
		// The row's values arrive as text (blobs as bytes). The getAsInteger calls below parse
		// that text, and a value that is not a whole number gives null and is skipped like a
		// missing column.
		DatabaseUtils.cursorRowToContentValues(cursor, values);

		String fakeOutboundProxy = values.getAsString("fake_outbound_proxy");
		if (fakeOutboundProxy != null) {
			this.fakeOutboundProxy = fakeOutboundProxy;
		}
		String callerId = values.getAsString("caller_id");
		if (callerId != null) {
			this.callerId = callerId;
		}
		Integer accountId = values.getAsInteger("account_id");
		if (accountId != null) {
			this.accountId = accountId;
		}
		String name = values.getAsString("name");
		if (name != null) {
			this.name = name;
		}
		String host = values.getAsString("host");
		if (host != null) {
			this.host = host;
		}
		String username = values.getAsString("username");
		if (username != null) {
			this.username = username;
		}
		String password = values.getAsString("password");
		if (password != null) {
			this.password = password;
		}
		String authenticationUser = values.getAsString("authentication_user");
		if (authenticationUser != null) {
			this.authenticationUser = authenticationUser;
		}
		String outboundProxy = values.getAsString("outbound_proxy");
		if (outboundProxy != null) {
			this.outboundProxy = outboundProxy;
		}
		String callerNumber = values.getAsString("caller_number");
		if (callerNumber != null) {
			this.callerNumber = callerNumber;
		}
		String context = values.getAsString("context");
		if (context != null) {
			this.context = context;
		}
		String type = values.getAsString("type");
		if (type != null) {
			// toContentValues writes accountType.toString() into this column, and that text is
			// turned back here by AccountProtocol.fromString.
			this.accountType = AccountProtocol.fromString(type);
		}
		Integer useSpecificCodecSetup = values
				.getAsInteger("use_specific_codec_setup");
		if (useSpecificCodecSetup != null) {
			// Only an exact 1 means true: a stored 0, 2 or -1 gives false. Each boolean column
			// below follows the same rule.
			this.useSpecificCodecSetup = useSpecificCodecSetup == 1;
		}
		Integer isActive = values.getAsInteger("is_active");
		if (isActive != null) {
			this.active = (isActive == 1) ? true : false;
		}
		Integer isDefault = values.getAsInteger("is_default");
		if (isDefault != null) {
			this.isDefault = (isDefault == 1) ? true : false;
		}
		Integer enableOnStart = values.getAsInteger("enable_on_start");
		if (enableOnStart != null) {
			this.enableOnStart = (enableOnStart == 1) ? true : false;
		}

		String registrationExpiryTime = values.getAsString("registration_expiry_time");
		if (registrationExpiryTime != null) {
			this.registrationExpiryTime = registrationExpiryTime;
		}
		String transportType = values.getAsString("transport_type");
		if (transportType != null) {
			this.transportType = transportType;
		}
		String useStun = values.getAsString("use_stun");
		if (useStun != null) {
			this.useStun = useStun;
		}
		// The stun_server column fills stunHost.
		String stunServer = values.getAsString("stun_server");
		if (stunServer != null) {
			this.stunHost = stunServer;
		}

		String stunPort = values.getAsString("stun_port");
		if (stunPort != null) {
			this.stunPort = stunPort;
		}

		String stunRefreshPeriod = values.getAsString("stun_refresh_period");
		if (stunRefreshPeriod != null) {
			this.stunRefreshPeriod = stunRefreshPeriod;
		}

		String dtmfStyle = values.getAsString("dtmf_style");
		if (dtmfStyle != null) {
			this.dtmfStyle = dtmfStyle;
		}
		String balanceUrl = values.getAsString("balance_url");
		if (balanceUrl != null) {
			this.balanceUrl = balanceUrl;
		}
		String rateUrl = values.getAsString("rate_url");
		if (rateUrl != null) {
			this.rateUrl = rateUrl;
		}
		Integer useRportForSignaling = values.getAsInteger("use_rport_for_signaling");
		if (useRportForSignaling != null) {
			this.useRportForSignaling = (useRportForSignaling == 1) ? true : false;
		}

		Integer useRportForMedia = values.getAsInteger("use_rport_for_media");
		if (useRportForMedia != null) {
			this.useRportForMedia = (useRportForMedia == 1) ? true : false;
		}

		String fakeTransportType = values.getAsString("fake_transport_type");
		if (fakeTransportType != null) {
			this.fakeTransportType = fakeTransportType;
		}
		String ringtoneUrl = values.getAsString("ringtone_url");
		if (ringtoneUrl != null) {
			this.ringtoneUrl = ringtoneUrl;
		}

		String customerSid = values.getAsString("customer_sid");
		if (customerSid != null) {
			this.customerSid = customerSid;
		}

		Integer useZrtp;
		useZrtp = values.getAsInteger("use_zrtp");
		if (useZrtp != null) {
			this.useZrtp = (useZrtp == 1) ? true : false;
		}

		Integer useSrtp;
		useSrtp = values.getAsInteger("use_srtp");
		if (useSrtp != null) {
			this.srtpEnabled = (useSrtp == 1) ? true : false;
		}

		Integer enablePresence;
		enablePresence = values.getAsInteger("enable_presence");
		if (enablePresence != null) {
			this.enablePresence = (enablePresence == 1) ? true : false;
		}

		Integer enableIpv6;
		enableIpv6 = values.getAsInteger("enable_ipv6");
		if (enableIpv6 != null) {
			this.enableIpv6 = (enableIpv6 == 1) ? true : false;
		}

		String keepAliveType = values.getAsString("keep_alive_type");
		if (keepAliveType != null) {
			this.keepAliveType = keepAliveType;
		}

		String keepAliveTimeOut = values.getAsString("keep_alive_time_out");
		if (keepAliveTimeOut != null) {
			this.keepAliveTimeOut = keepAliveTimeOut;
		}

		Integer usePreconditions;
		usePreconditions = values.getAsInteger("use_preconditions");
		if (usePreconditions != null) {
			this.usePreconditions = (usePreconditions == 1) ? true : false;
		}

		Integer enableUserRegEvent;
		enableUserRegEvent = values.getAsInteger("enable_user_reg_event");
		if (enableUserRegEvent != null) {
			this.enableUserRegEvent = (enableUserRegEvent == 1) ? true : false;
		}

		String voicemailExtensions = values.getAsString("voicemail_extensions");
		if (voicemailExtensions != null) {
			this.voicemailExtensions = voicemailExtensions;
		}

		Integer enableVideoFmtp;
		enableVideoFmtp = values.getAsInteger("enable_video_fmtp");
		if (enableVideoFmtp != null) {
			// enable_video_fmtp sets Account's videoEnabled.
			this.videoEnabled = (enableVideoFmtp == 1) ? true : false;
		}

		String qualityRatingUrl = values.getAsString("quality_rating_url");
		if (qualityRatingUrl != null) {
			this.qualityRatingUrl = qualityRatingUrl;
		}

		Integer enablePushNotification;
		enablePushNotification = values.getAsInteger("enable_push_notification");
		if (enablePushNotification != null) {
			this.enablePushNotification = (enablePushNotification == 1) ? true : false;
		}
	}

	/**
	 * Returns the same accountId as Account's getAccountId.
	 */
	public final int getId() {
		return this.accountId;
	}

	/**
	 * setId(-1) makes toContentValues write a NULL account_id.
	 */
	public final void setId(int id) {
		this.accountId = id;
	}

	/** Set by the account controller as it activates or deactivates the account. */
	public final void setActive(boolean active) {
		// Changes only this object. toContentValues does not put is_active, so the value is not
		// stored through that path; updateFromCursor reads it back from is_active.
		this.active = active;
	}

	public final String getAuthenticationUser() {
		return this.authenticationUser;
	}

	public final void setAuthenticationUser(String authenticationUser) {
		this.authenticationUser = authenticationUser;
	}

	/**
	 * Same effect as setAuthenticationUser. setCustomCodecs, setRegisterOnStartup,
	 * setRegistrationExpireTime and setVoicemailCheckExtension follow the same pattern, each
	 * forwarding to the setter it wraps.
	 */
	public final void setAuthUsername(String authenticationUser) {
		setAuthenticationUser(authenticationUser);
	}

	public final String getCallerId() {
		return this.callerId;
	}

	public final void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public final String getCallerNumber() {
		return this.callerNumber;
	}

	public final void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public final boolean isUseSpecificCodecSetup() {
		return this.useSpecificCodecSetup;
	}

	public final void setUseSpecificCodecSetup(boolean useSpecificCodecSetup) {
		this.useSpecificCodecSetup = useSpecificCodecSetup;
	}

	public final void setCustomCodecs(boolean customCodecs) {
		setUseSpecificCodecSetup(customCodecs);
	}

	/** Whether the account registers when the app starts or the account is added. */
	public final boolean isEnableOnStart() {
		return this.enableOnStart;
	}

	public final void setEnableOnStart(boolean enableOnStart) {
		this.enableOnStart = enableOnStart;
	}

	public final void setRegisterOnStartup(boolean registerOnStartup) {
		setEnableOnStart(registerOnStartup);
	}

	public final String getRegistrationExpiry() {
		return this.registrationExpiryTime;
	}

	public final void setRegistrationExpiry(String registrationExpiry) {
		this.registrationExpiryTime = registrationExpiry;
	}

	public final void setRegistrationExpireTime(String registrationExpiry) {
		setRegistrationExpiry(registrationExpiry);
	}

	/** The STUN mode (a StunType name), held in Account's useStun. */
	public final void setStunType(String stunType) {
		setUseStun(stunType);
	}

	public final String getStunHost() {
		return this.stunHost;
	}

	public final void setStunHost(String stunHost) {
		this.stunHost = stunHost;
	}

	/**
	 * Paired with setUseRport rather than a setter of the same name; both use
	 * useRportForSignaling, which is stored in use_rport_for_signaling.
	 */
	public final boolean isUseRportForSignalling() {
		return this.useRportForSignaling;
	}

	public final void setUseRport(boolean useRport) {
		this.useRportForSignaling = useRport;
	}

	/**
	 * Paired with setUseRportMedia; the value is stored in use_rport_for_media.
	 */
	public final boolean isUseRportForMedia() {
		return this.useRportForMedia;
	}

	public final void setUseRportMedia(boolean useRportMedia) {
		this.useRportForMedia = useRportMedia;
	}

	/** The DTMF mode (a DtmfType name), held in Account's dtmfStyle. */
	public final void setDtmfType(String dtmfType) {
		setDtmfStyle(dtmfType);
	}

	public final boolean isSrtpEnabled() {
		return this.srtpEnabled;
	}

	public final void setSrtpEnabled(boolean srtpEnabled) {
		this.srtpEnabled = srtpEnabled;
	}

	/**
	 * Reads useZrtp, which is stored in use_zrtp as a Boolean.
	 */
	public final boolean isZrtpEnabled() {
		return this.useZrtp;
	}

	public final void setZrtpEnabled(boolean zrtpEnabled) {
		this.useZrtp = zrtpEnabled;
	}

	public final boolean isPresenceEnabled() {
		return this.enablePresence;
	}

	public final void setPresenceEnabled(boolean presenceEnabled) {
		this.enablePresence = presenceEnabled;
	}

	public final boolean isIpv6Enabled() {
		return this.enableIpv6;
	}

	public final void setIpv6Enabled(boolean ipv6Enabled) {
		this.enableIpv6 = ipv6Enabled;
	}

	public final String getKeepAliveType() {
		return this.keepAliveType;
	}

	public final void setKeepAliveType(String keepAliveType) {
		this.keepAliveType = keepAliveType;
	}

	public final String getKeepAliveCustomInterval() {
		return this.keepAliveTimeOut;
	}

	public final void setKeepAliveInterval(String keepAliveInterval) {
		this.keepAliveTimeOut = keepAliveInterval;
	}

	public final boolean isUsePreconditions() {
		return this.usePreconditions;
	}

	public final void setUsePreconditions(boolean usePreconditions) {
		this.usePreconditions = usePreconditions;
	}

	public final boolean isEnableUserRegEvent() {
		return this.enableUserRegEvent;
	}

	public final void setEnableUserRegEvent(boolean enableUserRegEvent) {
		this.enableUserRegEvent = enableUserRegEvent;
	}

	/**
	 * The field and the column (voicemail_extensions) are plural while these accessors are
	 * singular; all of them name the same text.
	 */
	public final String getVoicemailExtension() {
		return this.voicemailExtensions;
	}

	public final void setVoicemailExtension(String voicemailExtension) {
		this.voicemailExtensions = voicemailExtension;
	}

	public final void setVoicemailCheckExtension(String voicemailExtension) {
		setVoicemailExtension(voicemailExtension);
	}

	public final boolean isPushNotificationsEnabled() {
		return this.enablePushNotification;
	}

	public final void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
		this.enablePushNotification = pushNotificationsEnabled;
	}

	/** The account's own ringtone as a URI string; null for the app's ringtone. */
	public final String getRingtone() {
		return this.ringtoneUrl;
	}

	public final void setRingtone(String ringtone) {
		this.ringtoneUrl = ringtone;
	}

	/** The codec order that provisioning gives, held in Account's codecList. */
	public final void setCodecs(List<Codec> codecs) {
		setCodecList(codecs);
	}

	public final boolean isUseSdpFlag() {
		return this.useSdpFlag;
	}

	public final void setUseSdpFlag(boolean useSdpFlag) {
		this.useSdpFlag = useSdpFlag;
	}

	// for create sql
	public static final String accountTriggerSql = "CREATE TRIGGER account_insert_tgr AFTER INSERT ON"
			+ " account"
			+ " BEGIN"
			+ " INSERT INTO account_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'audio_codec';"
			+ "INSERT INTO account_video_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'video_codec' AND new.type='"
			+ AccountProtocol.PROTO_SIP.toString()
			+ "';"
			+ " INSERT INTO number_prefix (account_id, enable_strip_dial_characters, characters_to_strip, enablen_number_rewriting, number_routing_country, number_rewriting_prefix) VALUES (new.account_id, 1, ' .-()[]{}', 0, '"
			+ AccountNumberRewriting.defaultRoutingCountry + "', '+'); END;";

}
