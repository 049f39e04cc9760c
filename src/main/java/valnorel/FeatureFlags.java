package valnorel;

import android.content.res.Resources;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ContactsListActivity;
import com.valnorel.android.ui.ValnorelTab;
import com.valnorel.android.ui.preferences.AccountTypeChooser;

/**
 * The switches that differ between builds of the app. The screens the app opens are fixed here;
 * the booleans come from the app's bool resources (res/values/features.xml) and are read again at
 * every refresh.
 */
public final class FeatureFlags {

	/** The screen of the contacts tab. */
	public static Class<?> contactsActivity = ContactsListActivity.class;
	/** The screen the splash hands on to. */
	public static Class<?> startActivityClass = ValnorelTab.class;
	/** The screen that starts adding an account: the account-type chooser (returns ACCOUNT_TYPE). */
	public static Class<?> setupActivityClass = AccountTypeChooser.class;
	/** Whether adding an account first asks if the user has a provider account. */
	public static boolean showProviderChoice;

	public static boolean alwaysShowWhatsNew;
	public static boolean whatsNewOnUpdate = true;
	public static boolean nativeCrashReports = true;
	public static boolean powerSaveWarning = true;

	private FeatureFlags() {
	}

	/** Reads the switches from the app's resources. */
	public static void refresh() {
		ValnorelApp app = ValnorelApp.getInstance();
		if (app == null) {
			return;
		}
		Resources res = app.getResources();
		alwaysShowWhatsNew = res.getBoolean(R.bool.feature_always_show_whats_new);
		whatsNewOnUpdate = res.getBoolean(R.bool.feature_whats_new_on_update);
		nativeCrashReports = res.getBoolean(R.bool.feature_native_crash_reports);
		powerSaveWarning = res.getBoolean(R.bool.feature_power_save_warning);
		showProviderChoice = res.getBoolean(R.bool.feature_show_provider_choice);
	}

	public static void refreshDefaults() {
		refresh();
	}

	public static void refreshOnResume() {
		refresh();
	}

	/** In-call buttons of this build: transfer (and add call) on; conference off; video and record hidden. */
	public static boolean transferEnabled = true;
	public static boolean conferenceEnabled;
	public static boolean extraControlsHidden = true;
	public static boolean recordControlsHidden = true;

	public static boolean isTransferEnabled() {
		return transferEnabled;
	}

	public static boolean isConferenceEnabled() {
		return conferenceEnabled;
	}

	/** Whether the in-call video button is hidden. */
	public static boolean hideExtraControls() {
		return extraControlsHidden;
	}

	/** Whether the in-call record button is hidden (calls are recorded by the setting instead). */
	public static boolean hideRecordControls() {
		return recordControlsHidden;
	}

	/** Base URL of QR provisioning: the key read from the QR code is appended to it. */
	public static String getProvisioningUrl() {
		return "https://account.provider.example/qr/";
	}

	/** Whether this build offers ZRTP, SRTP and presence (provisioning applies them only then). */
	public static boolean zrtpSupported = true;
	public static boolean srtpSupported = true;
	public static boolean presenceSupported = true;

	public static boolean isZrtpSupported() {
		return zrtpSupported;
	}

	public static boolean isSrtpSupported() {
		return srtpSupported;
	}

	public static boolean isPresenceSupported() {
		return presenceSupported;
	}

	/** Whether this build offers a TLS transport; it replaces TLS by UDP (logTlsUnsupported). */
	public static boolean tlsSupported = false;

	/** The advanced screen's "clear ZRTP cache": there is a cache only where ZRTP is offered. */
	public static boolean isZrtpCacheEnabled() {
		return isZrtpSupported();
	}

	/** The advanced screen's TLS options apply only with a TLS transport. */
	public static boolean isTlsOptionsEnabled() {
		return tlsSupported;
	}

	/** Notes that a TLS transport was asked for, which this build replaces by UDP. */
	public static void logTlsUnsupported() {
		AppLog.warn("FeatureFlags", "TLS transport is not supported: UDP is used instead");
	}
}
