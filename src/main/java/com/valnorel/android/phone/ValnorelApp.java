package com.valnorel.android.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.valnorel.android.push.RegistrationIntentService;

import java.io.File;

import valnorel.AccountConfig;
import valnorel.AccountController;
import valnorel.AccountStore;
import valnorel.AppBridge;
import valnorel.AppMode;
import valnorel.AppSettings;
import valnorel.CallEngine;
import valnorel.CallManager;
import valnorel.CallUtils;
import valnorel.CallNotifier;
import valnorel.ConnectivityReceiver;
import valnorel.CoreException;
import valnorel.CrashHandler;
import valnorel.NetworkConnectionPolicy;
import valnorel.Phone;
import valnorel.StatusNotifier;

/**
 * The application: the process-wide state that the screens, services and the call core share.
 * The instance exists before any activity is built, since field initialisers call getInstance().
 */
public class ValnorelApp extends Application {

	private static ValnorelApp instance;

	/** Folder of the engine's native crash dumps. */
	public static String crashDumpPath;
	/** Folder of the app's own logs: the exceptions it logged, mailed with a crash report. */
	public static String logPath;

	/** Folder of the call recordings, ending in "/": the recorder writes there, the list reads there. */
	public static String recordingsPath;
	public static String recordingsDirectoryPath;

	/** The engine's life cycle, as AppBridge.getInstance() gives it. */
	public final AppBridge appBridge = AppBridge.getInstance();
	/** Follows the audio setting "disable proximity sensor" (inverted). */
	public boolean proximitySensorEnabled = true;

	public Activity tabActivity;
	public int mVersionCode;
	public String version;
	public String versionName;
	public NetworkConnectionPolicy connectionPolicy;
	public StatusNotifier statusNotifier;
	public boolean pollEventsEnabled;
	/** The engine's account controller. */
	public final AccountController accountController = new AccountController();
	/** The session registry. */
	public CallManager callManager;

	private AppMode mode = AppMode.NORMAL;
	private boolean restartPending;
	private boolean uiVisible;
	private boolean crashDumpsChecked;
	private String dialedNumber;

	public static ValnorelApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		callManager = CallManager.getInstance();
		// The engine's call events (ringing, state changes) reach the app's call handling.
		Phone.setCallEventListener(CallNotifier.getInstance());
		crashDumpPath = new File(getFilesDir(), "crash_dumps").getPath();
		logPath = new File(getFilesDir(), "logs").getPath();
		File externalDir = getExternalFilesDir(null);
		recordingsPath = new File(externalDir != null ? externalDir : getFilesDir(), "recordings").getPath() + "/";
		recordingsDirectoryPath = recordingsPath;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		version = versionName;
		statusNotifier = new StatusNotifier(this);
		connectionPolicy = new NetworkConnectionPolicy(this);
		// An uncaught exception opens the crash screen; connectivity changes reach
		// the policy; the push token is fetched once, while none is stored.
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
		registerReceiver(new ConnectivityReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (getSettings().get("pn-uri") == null) {
			startService(new Intent(this, RegistrationIntentService.class));
		}
	}

	/** The app's named settings (the push token among them), kept in the app's preferences. */
	public AppSettings getSettings() {
		return new AppSettings(getSharedPrefs());
	}

	/** The default shared preferences; getPreferences() and getAppPreferences() are the same store. */
	public SharedPreferences getSharedPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public SharedPreferences getPreferences() {
		return getSharedPrefs();
	}

	public SharedPreferences getAppPreferences() {
		return getSharedPrefs();
	}

	/** Whether the device has a proximity sensor to darken the screen during calls. */
	public static boolean isProximitySensorSupported() {
		SensorManager sensors = (SensorManager) instance.getSystemService(Context.SENSOR_SERVICE);
		return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
	}

	public boolean isRestartPending() {
		return restartPending;
	}

	public void setRestartPending(boolean pending) {
		restartPending = pending;
	}

	public void setUiVisible(boolean visible) {
		uiVisible = visible;
	}

	/** Starts the VoIP engine once, with the accounts that register on start; later calls find it running. */
	public void startEngine() {
		CallEngine engine = CallEngine.getInstance();
		if (engine.isStarted()) {
			return;
		}
		engine.start(this);
		// The call service runs with the engine; from now on connectivity events keep it going.
		pollEventsEnabled = true;
		startService(new Intent(this, PollEventsService.class));
		// The accounts set to register on start come up with the engine.
		for (AccountConfig account : AccountStore.getInstance().getAccountList()) {
			if (account.isActive() && account.isEnableOnStart()) {
				try {
					accountController.registerAccount(account);
				} catch (CoreException e) {
					CallUtils.logException("ValnorelApp", e);
				}
			}
		}
	}

	public AppMode getMode() {
		return mode;
	}

	public void setMode(AppMode mode) {
		this.mode = mode;
	}

	public boolean isFirstLaunchShown() {
		return getSharedPrefs().getBoolean("first_launch_shown", false);
	}

	public void setFirstLaunchShown(boolean shown) {
		getSharedPrefs().edit().putBoolean("first_launch_shown", shown).commit();
	}

	/** Dumps are looked at once per process. */
	public boolean shouldCheckCrashDumps() {
		return !crashDumpsChecked;
	}

	public void onCrashDumpsChecked() {
		crashDumpsChecked = true;
	}

	/** No build of the app turns the what's-new dialog off; its own rules decide. */
	public boolean isWhatsNewDisabled() {
		return false;
	}

	/** Whether the host's call log provider resolves (the call log tab reads and edits it). */
	public boolean isCallLogAvailable() {
		android.content.ContentProviderClient client =
				getContentResolver().acquireContentProviderClient(android.provider.CallLog.AUTHORITY);
		if (client == null) {
			return false;
		}
		client.close();
		return true;
	}

	/** The number the dialer shows next, set by the call log's "edit number before call". */
	public void setDialedNumber(String number) {
		dialedNumber = number;
	}

	/** Hands the stored number over once, then forgets it. */
	public String takeDialedNumber() {
		String number = dialedNumber;
		dialedNumber = null;
		return number;
	}
}
