/*
 * Tracks the device's connectivity and decides from user preferences whether the current network
 * type is allowed, showing or hiding a status notification to match. Connectivity broadcasts reach
 * onConnectivityChange, which passes a connected flag to handleConnectivity. That method moves
 * connectionState through NOT_CONNECTED, CONNECTED, DISCONNECTED and RECONNECTED and queues
 * network-change notices for the call engine. While there is no connection and keep-alive Wi-Fi is
 * on, a scan receiver and a delayed scan task run under a partial wake lock. A full Wi-Fi lock is
 * held while Wi-Fi is the active network, with the system sleep policy saved to private
 * preferences first and restored on release.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The service class responsible for monitoring the network, notifying the user
 * whenever the current network is not allowed.
 */
public class NetworkConnectionPolicy {
    /**
     * The application instance.
     */
    private final ValnorelApp app = ValnorelApp.getInstance();

    /**
     * Used by some methods for synchronize the access.
     */
    private final Object lock = new Object();

    /**
     * Handler used to schedule the Wifi scan task.
     */
    final Handler handler = new Handler();

    /**
     * Used for system services, receiver registration, the settings content resolver and the saved
     * sleep-policy preferences.
     */
    private Context mContext;

    /**
     * The Android Connectivity Manager Service.
     */
    private ConnectivityManager connectivityManager;

    /**
     * The Android Telephony Manager Service.
     */
    private TelephonyManager telephonyManager;

    /**
     * The Android Wifi Manager Service.
     */
    WifiManager wifiManager;

    /**
     * The WifiLock instance which keeps the Wifi radio awake.
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * The Intent Filter for WFi scanning.
     */
    private IntentFilter scanIntentFilter;

    /**
     * The Broadcast receiver for receiving wifi scanning events.
     */
    private final BroadcastReceiver scanReceiver = new WifiScanReceiver(this);

    /**
     * The Runnable instance posted while the Wifi scan is running.
     */
    private Runnable scanTask = new WifiScanTask(this);

    /**
     * The WakeLock instance for controlling when
     * the device will be allowed to go to sleep.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Whether the user was already notified that the current network is not allowed.
     */
    private boolean notificationShown = false;

    /**
     * Defines if a network change is in progress.
     */
    volatile boolean networkChangeInProgress = false;

    /**
     * Flag indicates if the Wifi scan results
     * broadcast receiver was registered.
     */
    private boolean scanRegistered = false;

    /**
     * How many network changes are pending.
     */
    private int pendingChanges = 0;

    /**
     * The connection state used to define
     * what kind of treatment the system receives will be performed.
     */
    private ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

    /** The SharedPreference instance where is
     * stored the Wifi sleep policy value.
     */
    private SharedPreferences wifiPolicyPrefs;

    /**
     * Keeps active network information.
     */
    private NetworkInfo activeNetworkInfo;

    /**
     * Indicates if the Wifi connection should be kept alive.
     */
    private boolean keepAliveWifi;

    /**
     * Indicates if app will or not run on Wifi method access.
     */
    private boolean runOnWifi;

    /**
     * Indicates if app will or not run on two G.
     */
    private boolean runOnTwoG;

    /**
     * Indicates if app will or not run on three G.
     */
    private boolean runOnThreeG;

    /**
     * Indicates if app will or not run on four G.
     */
    private boolean runOnFourG;

    /**
     * Saves the last network connection type used.
     */
    private int lastNetworkType;

    /**
     * Default constructor used to initialize used
     * instances and restore saved preferences.
     *
     * @param _context object used to access system specific resources.
     */
    public NetworkConnectionPolicy(final Context _context) {
        // Every run-on flag and keep-alive Wi-Fi default to true when no preference is stored, so
        // a fresh install allows all network types.
        this.mContext = _context;

        /**
         * Init ConnectivityManager
         */
        connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        /**
         * Init telephony manager.
         */
        telephonyManager = (TelephonyManager)
                app.getSystemService(Context.TELEPHONY_SERVICE);

        /**
         * Init Wifi service.
         */
        wifiManager = (WifiManager)
                _context.getSystemService(Context.WIFI_SERVICE);

        /**
         * Check if should keep wifi always on.
         */
        keepAliveWifi = app.getPreferences().getBoolean(
                _context.getText(R.string.pref_key_keep_alive_wifi)
                        .toString(), true);

        /**
         * Check if should run on wifi.
         */
        runOnWifi = app.getPreferences().getBoolean(
                _context.getText(R.string.pref_key_run_on_wifi).toString(),
                true);

        /**
         * Check if app can run on 2G.
         */
        runOnTwoG = app.getPreferences().getBoolean(
                _context.getText(R.string.pref_key_run_on_two_g).toString(),
                true);

        /**
         * Check if app can run on 3G.
         */
        runOnThreeG = app.getPreferences().getBoolean(
                _context.getText(R.string.pref_key_run_on_three_g).toString(),
                true);

        /**
         * Check if app can run on 4G.
         */
        runOnFourG = app.getPreferences().getBoolean(
                _context.getText(R.string.pref_key_run_on_four_g).toString(),
                true);

        /**
         * Init Active Network info.
         */
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, lastNetworkType keeps its int default of 0; it is only
        // reassigned in onConnectivityChange and only read for log banners.
        if (activeNetworkInfo != null) {
            lastNetworkType = activeNetworkInfo.getType();
        }

        /**
         * Refresh the connection state of app.
         */
        refreshConnectionState();

        /**
         * Init wake lock to power manager.
         */
        PowerManager powerMgr = (PowerManager)
                _context.getSystemService(Context.POWER_SERVICE);
        // The wake lock must exist before the startWifiScan call below, because startWifiScan
        // acquires it.
        wakeLock = powerMgr.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "NetworkConnection");

        /**
         * Check If the network connection is not connected
         * and start scan for network turns back.
         */
        if (connectionState.equals(ConnectionState.NOT_CONNECTED)) {
            // refreshConnectionState only ever raises the state to CONNECTED, so the scan starts
            // only when no connected network was found at construction. Even then startWifiScan
            // does nothing unless keep-alive Wi-Fi is on and Wi-Fi is enabled.
            startWifiScan();
        }

        // Mode 0 is Context.MODE_PRIVATE. This store holds the sleep policy that acquireWifiLock
        // saves and releaseWifiLock restores.
        wifiPolicyPrefs = mContext.
                getSharedPreferences("saved_wifi_policy", Context.MODE_PRIVATE);
    }

    /**
     * Returns the connection state.
     *
     * @return the connection state.
     */
    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Refresh the @code connectionState
     * based on values provided by @code activeNetworkInfo.
     */
    public final void refreshConnectionState() {
        // The connectivity manager and active network are fetched again only when no network info
        // is cached.
        if (activeNetworkInfo == null) {
            connectivityManager = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // The state is only ever set to CONNECTED here. In every other case the current state is
        // kept, including a DISCONNECTED state set earlier.
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            connectionState = ConnectionState.CONNECTED;
        }

    }

    /**
     * Check if the app can run properly on current network.<br>
     * Automatically updates telephony manager instance.
     *
     * @return @code true If app can run on current status of network and,
     * if isn't compatible then return @code false.
     */
    public final boolean shouldRunOnCurrentNetwork() {
        // Reading the active network on every call keeps the answer current, and it also refreshes
        // the cached activeNetworkInfo that refreshConnectionState relies on.
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        telephonyManager = (TelephonyManager)
                app.getSystemService(Context.TELEPHONY_SERVICE);
        // The mobile network type is always read, but it only matters when the active network is
        // not Wi-Fi.
        int networkType = telephonyManager.getNetworkType();
        boolean shouldRun = true;
        // A null active network falls to the else branch, so runOnWifi decides. For example, with
        // no network at all and runOnWifi false, the result is false.
        if (activeNetworkInfo != null
                && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            // The mobile types map to three preference groups: GPRS, EDGE, CDMA and IDEN use
            // runOnTwoG; LTE uses runOnFourG; the listed UMTS, HSPA, EVDO, 1xRTT and EHRPD
            // variants use runOnThreeG.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    shouldRun = runOnTwoG;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    shouldRun = runOnTwoG;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    shouldRun = runOnTwoG;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    shouldRun = runOnThreeG;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    shouldRun = runOnTwoG;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    shouldRun = runOnFourG;
                    break;
                // Any type not listed, including an unknown type, is allowed whatever the
                // preferences say.
                default:
                    shouldRun = true;
                    break;
            }
        } else {
            shouldRun = runOnWifi;
        }

        return shouldRun;
    }

    /**
     * Stops the wifi scanning and set connection state to
     * @code ConnectionState.NOT_CONNECTED.
     */
    public final void stop() {
        // After stop, the next connected event takes the NOT_CONNECTED to CONNECTED path in
        // handleConnectivity, which calls CallUtils.onFirstConnected again.
        connectionState = ConnectionState.NOT_CONNECTED;
        stopWifiScan();
    }

    /**
     * Acquires or releases the wifi lock and restarts
     * the wifi scanner if the @code connectionState is DISCONNECTED.
     *
     * @param _keepWifiRunning <br> @code true if should keep wifi alive and @code false
     *            if should turn off.
     */
    public final void setKeepAliveWifi(final boolean _keepWifiRunning) {
        // The new value is kept in memory only and is not written back to preferences.
        keepAliveWifi = _keepWifiRunning;

        // Restarting the scan makes startWifiScan re-check the new flag. With false, stopWifiScan
        // tears the scan down and startWifiScan then does nothing; with true, the receiver and
        // delayed task are registered again.
        if (connectionState == ConnectionState.DISCONNECTED) {
            stopWifiScan();
            startWifiScan();
        }

        // acquireWifiLock also checks keepAliveWifi itself, so it is a no-op when the flag is
        // false.
        if (keepAliveWifi) {
            acquireWifiLock();
        } else {
            releaseWifiLock();
        }
    }

    /**
     * Sets the @code run_on_wifi property with passed value.
     *
     * @param _runOnWifi the value.
     */
    public final void setRunOnWifi(final boolean _runOnWifi) {
        // This setter and the three below change only the in-memory flag. The change takes effect
        // on the next shouldRunOnCurrentNetwork call, which means the next
        // updateNetworkNotification.
        this.runOnWifi = _runOnWifi;
    }

    /**
     * Sets the @code run_on_two_g property with passed value.
     *
     * @param _runOnTwoG the value.
     */
    public final void setRunOnTwoG(final boolean _runOnTwoG) {
        this.runOnTwoG = _runOnTwoG;
    }

    /**
     * Sets the @code run_on_three_g property with passed value.
     *
     * @param _runOnThreeG the value.
     */
    public final void setRunOnThreeG(final boolean _runOnThreeG) {
        this.runOnThreeG = _runOnThreeG;
    }

    /**
     * Sets the @code run_on_four_g property with passed value.
     *
     * @param _runOnFourG the value.
     */
    public final void setRunOnFourG(final boolean _runOnFourG) {
        this.runOnFourG = _runOnFourG;
    }

    /**
     * Acquires Wifi lock, saving the current Wifi sleep policy first
     * and setting it to never sleep where supported.
     */
    public final void acquireWifiLock() {
        // Does nothing unless keep-alive Wi-Fi is enabled.
        if (keepAliveWifi) {
            // The lock is created lazily and only once. Because it is not reference counted, a
            // single release frees it however many times it was acquired.
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                        "NetworkConnection.WifiLock");
                wifiLock.setReferenceCounted(false);
            }

            // The policy is saved only when the lock is not already held. Otherwise a repeated
            // call would overwrite the saved original with the NEVER value written below.
            if (!wifiLock.isHeld()) {
                // The sleep policy is touched only on devices where DeviceUtils allows it; on
                // other devices only the lock is taken.
                if (DeviceUtils.canSetWifiSleepPolicy()) {
                    SharedPreferences.Editor prefEditor = wifiPolicyPrefs.edit();
                    prefEditor.putInt("network_wifi_policy", Settings.System
                            .getInt(mContext.getContentResolver(),
                                    Settings.System.WIFI_SLEEP_POLICY,
                                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT));
                    // commit writes synchronously, so the original value is stored before the
                    // system setting is changed.
                    prefEditor.commit();
                    // If the system refuses the settings write with a SecurityException, execution
                    // continues and the lock is still acquired below.
                    try {
                        Settings.System.putInt(mContext
                                        .getContentResolver(),
                                Settings.System.WIFI_SLEEP_POLICY,
                                Settings.System.WIFI_SLEEP_POLICY_NEVER);
                    } catch (SecurityException exc) {
                    }
                }
                // Acquiring happens after the policy handling, so the saved value always comes
                // from before this lock was taken.
                wifiLock.acquire();
            }
        }
    }

    /**
     * Release Wifi lock and restores the saved Wifi sleep policy.
     */
    public final void releaseWifiLock() {
        // The lock is released and the policy restored only when the lock is held, so one acquire
        // leads to at most one restore.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            if (DeviceUtils.canSetWifiSleepPolicy()) {
                SharedPreferences.Editor prefEditor = wifiPolicyPrefs.edit();
                try {
                    // Writes back the value saved by acquireWifiLock, or the system default if
                    // nothing was saved.
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.WIFI_SLEEP_POLICY,
                            wifiPolicyPrefs.getInt("network_wifi_policy",
                                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT));
                } catch (SecurityException exc) {
                }
                prefEditor.commit();
            }
        }
    }

    /**
     * Check if intent action is @code CONNECTIVITY_ACTION and,
     * if is then calls
     * other methods for to handles network based on infos found
     * on the active network info.
     *
     * @param intent the Intent instance received from receiver.
     */
    public final void onConnectivityChange(final Intent intent) {
        // Only connectivity broadcasts are handled; any other action is ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The active network is queried fresh instead of using the cached activeNetworkInfo.
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null) {
                // The state transition runs before the Wi-Fi lock is adjusted.
                handleConnectivity(activeInfo.isConnected());
                // The Wi-Fi lock follows the active type: Wi-Fi acquires it and any other type
                // releases it, which also restores the sleep policy.
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    acquireWifiLock();
                } else {
                    releaseWifiLock();
                }
                // Recorded only when an active network exists, so the last known type survives a
                // disconnect.
                lastNetworkType = activeInfo.getType();
            }
            // With no active network, or one that is not connected, the decision is handed to a
            // NetworkCheckThread with a NetworkStateListener. The listener's callbacks route back
            // into handleConnectivity with true or false. In the not-connected case
            // handleConnectivity(false) has already run once above.
            if (activeInfo == null || !activeInfo.isConnected()) {
                new NetworkCheckThread(new NetworkStateListener(this)).start();
            }
        }
    }

    /**
     * Starts a Wifi scan if is @code keep_wifi_always_on enabled,
     * Wifi is enabled and the scan receiver is not registered yet.
     */
    private void startWifiScan() {
        // Scanning needs keep-alive Wi-Fi enabled and the Wi-Fi radio on.
        if (keepAliveWifi && wifiManager.isWifiEnabled()) {
            // The scanRegistered flag prevents registering the receiver twice and acquiring the
            // wake lock more than once per registration.
            if (!scanRegistered) {
                scanRegistered = true;
                if (scanIntentFilter == null) {
                    scanIntentFilter = new IntentFilter(
                            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                }
                // Scan results then reach WifiScanReceiver, which enables the strongest configured
                // network it finds.
                mContext.registerReceiver(scanReceiver, scanIntentFilter);
                // Removing the task before posting it leaves at most one pending copy; 1000 * 30
                // makes a delay of 30000 ms, or 30 seconds.
                handler.removeCallbacks(scanTask);
                handler.postDelayed(scanTask, 1000 * 30);
                // The partial wake lock stays held until stopWifiScan releases it.
                wakeLock.acquire();
            }
        }
    }

    /**
     * Stops Wifi scans and, release the wake lock instance.
     */
    private void stopWifiScan() {
        // The receiver is unregistered only if it was registered, keeping registration and the
        // flag in step.
        if (scanRegistered) {
            handler.removeCallbacks(scanTask);
            scanRegistered = false;
            mContext.unregisterReceiver(scanReceiver);
        }

        // The wake lock is released whenever it is held, even if no scan was registered.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Increments number of pending network changes and dispatches them.
     */
    private synchronized void notifyNetworkChanged() {
        // Every state transition in handleConnectivity ends up here: the counter goes up first,
        // then one dispatch is tried.
        incrementPendingChanges();
        dispatchNetworkChanged();
    }

    /**
     * Increments number of pending network changes.
     */
    private synchronized void incrementPendingChanges() {
        // Synchronized so that increments from different threads are not lost.
        pendingChanges++;
    }

    /**
     * Dispatch "networkChanged()" to the core if no change is in progress
     * and there are pending changes.
     */
    final void dispatchNetworkChanged() {
        // At most one change is in flight. While networkChangeInProgress is true, new notices only
        // build up in pendingChanges, and each later call that finds the flag clear drains one of
        // them. Example: three quick notices take the counter 1→0 (dispatched), then 1, then 2.
        if (networkChangeInProgress || getPendingChanges() <= 0) {
            return;
        }

        try {
            // The flag is set before the engine call so that nested or concurrent calls return
            // early.
            networkChangeInProgress = true;
            // The counter is decremented before calling the engine, so a change whose call throws
            // CoreException is dropped rather than retried.
            decrementPendingChanges();
            CallEngine.getInstance().networkChanged();
            // The follow-up task starts only if the engine accepted networkChanged.
            new Thread(new NetworkChangeTask(this)).start();
        } catch (CoreException e) {
            // On failure only the flag is reset, so the next dispatch can go ahead.
            networkChangeInProgress = false;
        }
    }

    /**
     * Decrements number of pending network changes.
     */
    private synchronized void decrementPendingChanges() {
        pendingChanges--;
    }

    /**
     * Return number of pending network changes.
     *
     * @return number of pending changes int value.
     */
    private synchronized int getPendingChanges() {
        return pendingChanges;
    }

    /**
     * Defines a new state to Network connection based on @code state param and,
     * all showing treatments according the app Settings.
     *
     * @param state explains if current network is connected or not,
     *            this params must be explained as <br>
     * @code true if is connected or false otherwise.
     * @see connectionState for more information about the states.
     */
    final void handleConnectivity(final boolean state) {
        // The poll-events service is started on every connectivity event, connected or not, even
        // before the readiness check below.
        if (app.pollEventsEnabled) {
            app.startService(
                    new Intent(app, PollEventsService.class));
        }

        // Until CallUtils reports ready, events change no state and send no notices.
        if (CallUtils.isReady()) {
            // The lock serializes state transitions and notification updates coming from different
            // threads.
            synchronized (lock) {
                // The notification is updated both before and after the transition; this first
                // pass sees the old state.
                updateNetworkNotification();

                // A lost connection while CONNECTED or RECONNECTED becomes DISCONNECTED and starts
                // scanning for Wi-Fi.
                if (!state
                        && (connectionState
                        .equals(ConnectionState.CONNECTED) || connectionState
                        .equals(ConnectionState.RECONNECTED))) {
                    connectionState = ConnectionState.DISCONNECTED;
                    logBanner(connectionState.toString());
                    startWifiScan();
                    notifyNetworkChanged();
                } else if (state
                        && connectionState
                        .equals(ConnectionState.NOT_CONNECTED)) {
                    // The first connection ever, or the first after stop, is the only path that
                    // calls CallUtils.onFirstConnected.
                    connectionState = ConnectionState.CONNECTED;
                    logBanner(connectionState.toString());
                    logBanner(String.valueOf(lastNetworkType));
                    CallUtils.onFirstConnected();
                    notifyNetworkChanged();
                    // The scan stops only after the core has been notified.
                    stopWifiScan();
                } else if (state
                        && connectionState
                        .equals(ConnectionState.DISCONNECTED)) {
                    // A connection that returns after DISCONNECTED becomes RECONNECTED rather than
                    // CONNECTED.
                    connectionState = ConnectionState.RECONNECTED;
                    logBanner(connectionState.toString());
                    logBanner(String.valueOf(lastNetworkType));
                    notifyNetworkChanged();
                    stopWifiScan();
                } else if (state
                        && (connectionState
                        .equals(ConnectionState.CONNECTED) || connectionState
                        .equals(ConnectionState.RECONNECTED))) {
                    // A connected event while already connected keeps the state but still notifies
                    // the core, for example when the active network switches from Wi-Fi to mobile.
                    logBanner(connectionState.toString());
                    logBanner(String.valueOf(lastNetworkType));
                    notifyNetworkChanged();
                }

                // This covers a disconnected event while still NOT_CONNECTED; startWifiScan
                // returns early if a scan is already registered.
                if (connectionState
                        .equals(ConnectionState.NOT_CONNECTED)) {
                    startWifiScan();
                }

                // On HTC devices, a DISCONNECTED state with a mobile network that is connected or
                // connecting is promoted straight to RECONNECTED.
                if ("HTC".equalsIgnoreCase(Build.MANUFACTURER)) {
                    if (connectionState
                            .equals(ConnectionState.DISCONNECTED)) {
                        NetworkInfo currentInfo = connectivityManager.getActiveNetworkInfo();
                        if (currentInfo != null
                                && currentInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                                currentInfo.isConnectedOrConnecting()) {
                            connectionState = ConnectionState.RECONNECTED;
                            notifyNetworkChanged();
                            stopWifiScan();
                        }
                    }
                }
                // The second pass sees the new state, so the notification can be hidden once the
                // connection is back.
                updateNetworkNotification();
            }
        }
    }

    /**
     * Updates the notification that appears on status bar about network state.
     */
    private void updateNetworkNotification() {
        // The notificationShown flag shows the notification only once per disallowed stretch. For
        // example, on 2G with runOnTwoG false, the first call shows it and later calls return
        // here.
        if (!shouldRunOnCurrentNetwork()) {
            if (notificationShown) {
                // The early return also skips the hide block below.
                return;
            }

            notificationShown = true;
            app.statusNotifier.showNetworkNotAllowed();
        }

        // The notification is hidden only when the state is connected and the network is allowed.
        // On an allowed network while DISCONNECTED, a shown notification stays up.
        if ((connectionState
                .equals(ConnectionState.CONNECTED) || connectionState
                .equals(ConnectionState.RECONNECTED)) && shouldRunOnCurrentNetwork()) {
            app.statusNotifier.hideNetworkNotAllowed();
            notificationShown = false;
        }
    }

    /**
     * Log's a text that is surrounded by banners.
     *
     * @param str the text to be added for logging with banners.
     */
    static private void logBanner(final String str) {
        // Banners are written only when engine logging is on.
        CallEngine engine = CallEngine.getInstance();
        if (engine.isLogEnabled()) {
            try {
                engine.log("************************************************************************************************************************");
                engine.log("***");
                engine.log("*** " + str);
                engine.log("***");
                engine.log("************************************************************************************************************************");
            } catch (CoreException e) {
                // A CoreException from any log call stops the rest of the banner without reporting
                // it.
                return;
            }
        }
    }
}
