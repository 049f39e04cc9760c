package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class AccountConfig extends Account {

	public AccountConfig() {
		super();
	}

	public AccountConfig(AccountConfig account) {
		super();

		this.accountId = account.getAccountId();
		this.name = account.getName();
		this.host = account.getHost();
		this.username = account.getUsername();
		this.password = account.getPassword();
		this.authenticationUser = account.getSipUri();
		this.outboundProxy = account.getOutboundProxy();
		this.fakeOutboundProxy = account.getStunServer();
		this.callerId = account.getAuthId();
		this.callerNumber = account.getPrefix();
		this.context = account.getContext();
		this.type = account.getAccountType();
		this.useSpecificCodecSetup = account.isSecure();
		this.isActive = account.isActive();
		this.isDefault = account.isDefault();
		this.enableOnStart = account.isRegistered();
		this.registrationExpiryTime = account.getMwi();
		this.transportType = account.getTransportType();
		this.fakeTransportType = account.getDnsServer();
		this.useStun = account.getUseStun();
		this.stunServer2 = account.getVoicemailUrl();
		this.stunPort = account.getStunPort();
		this.stunRefreshPeriod = account.getStunRefreshPeriod();
		this.useRportForSignaling = account.isSecure();
		this.useRportForMedia = account.isEncrypted();
		this.dtmfStyle = account.getDtmfStyle();
		this.balanceUrl = account.getBalanceUrl();
		this.rateUrl = account.getRateUrl();
		this.ringtoneUrl = account.getMediaProxy();
		this.codecList = account.getCodecList();
		this.customerSid = account.getCustomerSid();
		this.useZrtp = account.isAutoAnswer();
		this.useSrtp2 = account.isKeepAlive();
		this.enablePresence = account.isRtpEncryption();
		this.enableIpv6 = account.isUseSrtp();
		this.keepAliveType = account.getRingtoneUri();
		this.keepAliveTimeOut = account.getVoicemailNumber();
		this.usePreconditions = account.isCallWaiting();
		this.enableUserRegEvent = account.isCallForward();
		this.voicemailExtensions = account.getPickupCode();
		this.enableVideoFmtp = account.isDndEnabled();
		this.qualityRatingUrl = account.getQualityRatingUrl();
		this.enablePushNotification = account.isVideoEnabled();

	}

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

	public final ContentValues toContentValues() {

		ContentValues values = new ContentValues();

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
		values.put("caller_id", this.callerId);
		values.put("caller_number", this.callerNumber);
		values.put("context", this.context);
		values.put("type", this.type.toString());
		values.put("use_specific_codec_setup", 1);

		values.put("enable_on_start", this.enableOnStart ? 1 : 0);

		values.put("registration_expiry_time",
				this.registrationExpiryTime);
		values.put("transport_type", this.transportType);
		values.put("fake_transport_type", this.fakeTransportType);
		values.put("use_stun", this.useStun);
		values.put("stun_server", this.stunServer2);
		if ((this.stunServer2 != null) && !this.stunServer2.equals("")) {
			values.put("stun_server", this.stunServer2);
		}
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
		values.put("ringtone_url", this.ringtoneUrl);
		if (this.customerSid != null) {
			values.put("customer_sid", this.customerSid);
		}

		values.put("use_zrtp", this.useZrtp);
		values.put("use_srtp", this.useSrtp2);
		values.put("enable_presence", this.enablePresence);
		values.put("enable_ipv6", this.enableIpv6 ? 1 : 0);

		values.put("keep_alive_type", this.keepAliveType);
		values.put("keep_alive_time_out", this.keepAliveTimeOut);
		values.put("use_preconditions", this.usePreconditions);

		values.put("enable_user_reg_event", this.enableUserRegEvent);
		values.put("voicemail_extensions", this.voicemailExtensions);
		values.put("enable_video_fmtp", this.enableVideoFmtp);

		values.put("quality_rating_url", this.qualityRatingUrl);
		values.put("enable_push_notification",
				this.enablePushNotification);

		return values;
	}

	public final void updateFromCursor(Cursor cursor) {
		ContentValues values = new ContentValues();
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
		String outboudProxy = values.getAsString("outbound_proxy");
		if (outboudProxy != null) {
			this.outboundProxy = outboudProxy;
		}
		String prefix = values.getAsString("caller_number");
		if (prefix != null) {
			this.callerNumber = prefix;
		}
		String context = values.getAsString("context");
		if (context != null) {
			this.context = context;
		}
		String type = values.getAsString("type");
		if (type != null) {
			this.type = AccountProtocol.fromString(type);
		}
		Integer useSpecificCodecSetup = values
				.getAsInteger("use_specific_codec_setup");
		if (useSpecificCodecSetup != null) {
			this.useSpecificCodecSetup = true;
		}
		Integer isActive = values.getAsInteger("is_active");
		if (isActive != null) {
			this.isActive = (isActive == 1) ? true : false;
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
		String stunServer = values.getAsString("stun_server");
		if (stunServer != null) {
			this.stunServer2 = stunServer;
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
			this.useSrtp2 = (useSrtp == 1) ? true : false;
		}

		Integer enabePresence;
		enabePresence = values.getAsInteger("enable_presence");
		if (enabePresence != null) {
			this.enablePresence = (enabePresence == 1) ? true : false;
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
			this.enableVideoFmtp = (enableVideoFmtp == 1) ? true : false;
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

	// for create sql
	public static final String accountTriggerSql = "CREATE TRIGGER account_insert_tgr AFTER INSERT ON"
			+ " account"
			+ " BEGIN"
			+ " INSERT INTO account_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'audio_codec';"
			+ "INSERT INTO account_video_codec (account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id) SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id FROM general_codec WHERE codec_type = 'video_codec' AND new.type='"
			+ AccountProtocol.PROTO_SIP.toString()
			+ "';"
			+ " INSERT INTO number_prefix (account_id, enable_strip_dial_characters, characters_to_strip, enablen_number_rewriting, number_routing_country, number_rewriting_prefix) VALUES (new.account_id, 1, ' .-()[]{}', 0, "
			+ AccountNumberRewriting.defaultRoutingCountry + ", '+'); END;";

}
