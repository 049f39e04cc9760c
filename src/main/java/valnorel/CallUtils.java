package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

/**
 * The app's call and life-cycle helpers, shared by the screens and services.
 */
public final class CallUtils {

	private static volatile boolean ready;

	private CallUtils() {
	}

	/** Called by the tab screen as it starts: the app is ready once the engine runs. */
	public static void init(Activity activity) {
		ready = true;
	}

	public static boolean isReady() {
		return ready;
	}

	/** Readies the call side from a service, with no screen open: the engine runs, calls are taken. */
	public static void initCallService(Context context) {
		((ValnorelApp) context.getApplicationContext()).startEngine();
		ready = true;
	}

	/** Stops what alerts the user to a call: the vibration of a ringing call. */
	public static void stopCallAlerts() {
		Vibrator vibrator = (Vibrator) ValnorelApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/** Reads the engine's state again. */
	public static void refreshState() {
		ready = CallEngine.getInstance().isStarted() || ready;
	}

	/** The first connection after a start without network: bring the engine up. */
	public static void onFirstConnected() {
		AppBridge.getInstance().refresh();
	}

	/** Ends the app: the engine and the poll service stop, and the tab screen closes. */
	public static void exitApp() {
		ValnorelApp app = ValnorelApp.getInstance();
		ready = false;
		app.pollEventsEnabled = false;
		CallEngine.getInstance().stop();
		app.stopService(new Intent(app, PollEventsService.class));
		app.sendBroadcast(new Intent(ServiceStateReceiver.ACTION_STOPPED).setPackage(app.getPackageName()));
	}

	/** Ends the process itself, after AppExit.shutdown() has closed what runs in it. */
	public static void exitProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** The country of the SIM, else of the network, else of the locale, as an upper-case ISO code. */
	public static String getDefaultCountry() {
		TelephonyManager tm = (TelephonyManager) ValnorelApp.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm != null ? tm.getSimCountryIso() : null;
		if (country == null || country.isEmpty()) {
			country = tm != null ? tm.getNetworkCountryIso() : null;
		}
		if (country == null || country.isEmpty()) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.US);
	}

	/** Logs the exception and appends its stack trace to the app's log file, which a crash report mails. */
	public static void logException(String tag, Exception e) {
		AppLog.error(tag, String.valueOf(e), e);
		new File(ValnorelApp.logPath).mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(ValnorelApp.logPath, "exceptions.log"), true))) {
			out.println(tag);
			e.printStackTrace(out);
		} catch (IOException io) {
			AppLog.error(tag, "log file not written", io);
		}
	}

	/** Shows an error message to the user and logs it with its detail. */
	public static void reportError(String tag, String message, String detail) {
		AppLog.error(tag, message + " (" + detail + ")");
		Toast.makeText(ValnorelApp.getInstance(), message, Toast.LENGTH_LONG).show();
	}

	/** A short toast of the string resource, from the application (no screen needed). */
	public static void showToast(int messageRes) {
		DialogHelper.showToast(ValnorelApp.getInstance(), messageRes);
	}

	/** A short toast of the given text, from the application. */
	public static void showToastMessage(String message) {
		Toast.makeText(ValnorelApp.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	/** Tells the user that a provisioning document lacks a usable version. */
	public static void reportInvalidProvisioning() {
		ValnorelApp app = ValnorelApp.getInstance();
		reportError("Provisioning", app.getString(R.string.provisioning_version_is_missing), "prov_version");
	}

	/**
	 * A number as the chat keeps it: a phone number without its visual separators ("555-12 34"
	 * gives "5551234"); a SIP address (with letters or "@") only trimmed.
	 */
	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		String trimmed = number.trim();
		for (int i = 0; i < trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			if (Character.isLetter(c) || c == '@') {
				return trimmed;
			}
		}
		return android.telephony.PhoneNumberUtils.stripSeparators(trimmed);
	}

	/**
	 * Whether a new call may start now: not while a call is up and another one is held. With
	 * showMessage a refusal is told in a toast.
	 */
	public static boolean canDial(boolean showMessage) {
		if (CallSlotManager.getInstance().canStartCall(-1)) {
			return true;
		}
		if (showMessage) {
			Toast.makeText(ValnorelApp.getInstance(), R.string.toast_has_active_call,
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** The pre-call step every dial goes through. */
	private static final String PRE_PLACE_CALL_ACTIVITY = "com.valnorel.android.external.PrePlaceCallActivity";

	/** The intent that dials a number through the pre-call step (PrePlaceCallActivity). */
	public static Intent createDialIntent(String number) {
		return new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
				.setClassName(ValnorelApp.getInstance(), PRE_PLACE_CALL_ACTIVITY);
	}

	/** The same dial, the number given as a SIP address. */
	public static Intent createVoipIntent(String number) {
		return new Intent(Intent.ACTION_CALL, Uri.fromParts("sip", number, null))
				.setClassName(ValnorelApp.getInstance(), PRE_PLACE_CALL_ACTIVITY);
	}

	/**
	 * A number can be dialled unless it is empty or one of the call log's markers for an unknown
	 * (-1), private (-2) or payphone (-3) caller.
	 */
	public static boolean isDialable(String number) {
		if (number == null || number.trim().length() == 0) {
			return false;
		}
		return !number.equals("-1") && !number.equals("-2") && !number.equals("-3");
	}

	/** Notes a dial in the app's log: category, action and label. */
	public static void logDialEvent(String category, String action, String label) {
		AppLog.info("DialEvent", category + " / " + action + " / " + label);
	}

	/** Answers the ringing call whose id the engine gave. */
	public static void answerCall(int callId) throws CoreException {
		CallSlotManager cm = CallSlotManager.getInstance();
		CallGroup group = cm.findCallByConnectionId(callId);
		if (group == null || group.getAccount().getRingingCall() != group) {
			throw new CoreException("no ringing call " + callId);
		}
		try {
			cm.answerCall(group);
		} catch (CallException e) {
			throw new CoreException(e.getMessage());
		}
	}

	/**
	 * Whether an account is registered (READY) with the engine; if none is and notify is set, the
	 * user is told so.
	 */
	public static boolean hasRegisteredAccount(boolean notify) {
		for (AccountState state : CallManager.getInstance().getAccountStates()) {
			if (state.getRegistrationInfo().getState() == RegistrationState.READY) {
				return true;
			}
		}
		if (notify) {
			DialogHelper.showMessage(R.string.no_registered_account);
		}
		return false;
	}

	/**
	 * The account chat messages go out from: the calling account if it is a registered SIP account,
	 * else the first registered SIP account; -1 if there is none.
	 */
	public static int getChatAccountId() {
		CallManager manager = CallManager.getInstance();
		List<AccountState> states = manager.getAccountStates();
		AccountState current = manager.getCurrentAccountState();
		if (current != null) {
			states.add(0, current);
		}
		for (AccountState state : states) {
			AccountConfig account = state.getAccount();
			if (state.getRegistrationInfo().getState() == RegistrationState.READY
					&& account.getAccountType() == AccountProtocol.PROTO_SIP) {
				return account.getAccountId();
			}
		}
		return -1;
	}

	/** All calls are over: the in-call locks and the audio routing are let go. */
	public static void onCallsIdle() {
		CallSlotManager.getInstance().getMediaManager().releaseLocks();
		AudioManager audioManager = (AudioManager) ValnorelApp.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
}
