/*
 * Keeps the device awake and connected during media use. acquireLocks saves the system Wi-Fi sleep
 * policy and forces a fixed value, takes Wi-Fi, screen and CPU locks, mutes music if it is playing
 * and turns Bluetooth on when usable. releaseLocks undoes these steps. The saved policy sits in a
 * private preferences file with a saved flag, and both lock methods are synchronized on the
 * instance.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.bluetooth.BluetoothWrapper;

public class MediaManager {
    private BluetoothWrapper bluetoothWrapper;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock screenWakeLock;
    private PowerManager.WakeLock cpuWakeLock;
    /**
     * These two flags record whether this instance muted the music stream, so unmute restores only
     * a mute applied here.
     */
    private boolean wasMusicActive = false;
    private boolean muteApplied = false;
    private Context mContext = ValnorelApp.getInstance().getApplicationContext();
    private AudioManager mAudioManager = ((AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE));
    private SharedPreferences savedSettings;

    public MediaManager() {
        if (bluetoothWrapper == null) {
            bluetoothWrapper = BluetoothWrapper.getInstance(mContext);
        }
        savedSettings = mContext.getSharedPreferences("saved_media_settings", Context.MODE_PRIVATE);
    }

    public final synchronized void acquireLocks() {
        if (DeviceUtils.canSetWifiSleepPolicy()) {
            // Only the first acquire since the last release stores the current policy, so repeated
            // acquires never save the forced value 2 as the original.
            if (!savedSettings.getBoolean("setting_is_saved", false)) {
                SharedPreferences.Editor editor = savedSettings.edit();
                editor.putInt("media_wifi_policy", Settings.System.getInt(mContext.getContentResolver(), "wifi_sleep_policy", 0));
                editor.putBoolean("setting_is_saved", true);
                editor.commit();
            }
            ContentResolver contentResolver = mContext.getContentResolver();
            // Writing system settings can be refused; the exception is swallowed and the locks are
            // still taken.
            try {
                Settings.System.putInt(contentResolver, "wifi_sleep_policy", 2);
            } catch (SecurityException e) {
            }
        }
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiLock == null) {
            // High-performance Wi-Fi mode needs Gingerbread or later; older versions fall back to
            // full mode.
            wifiLock = wifiManager.createWifiLock(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL, "MediaManager.WiFiLock");
            // Reference counted, so each acquire needs its own release; the isHeld guard below
            // keeps the count at one.
            wifiLock.setReferenceCounted(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        NetworkInfo.DetailedState state;
        if (wifiInfo != null) {
            state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
            // The Wi-Fi lock is taken only while the supplicant is obtaining an address or is
            // connected.
            if ((state == NetworkInfo.DetailedState.OBTAINING_IPADDR || state == NetworkInfo.DetailedState.CONNECTED) && !wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            // The screen lock is created and taken only when connection info exists;
            // ON_AFTER_RELEASE keeps the screen on briefly after it is released.
            if (screenWakeLock == null) {
                screenWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MediaManager.SCREEN");
                screenWakeLock.setReferenceCounted(false);
            }
            if (!this.screenWakeLock.isHeld()) {
                this.screenWakeLock.acquire();
            }
        }
        if (cpuWakeLock == null) {
            cpuWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaManager.CPU");
            this.cpuWakeLock.setReferenceCounted(false);
        }
        if (!this.cpuWakeLock.isHeld()) {
            this.cpuWakeLock.acquire();
        }
        muteMusicStream();
        if (bluetoothWrapper != null && this.bluetoothWrapper.canUseBluetooth()) {
            bluetoothWrapper.setBluetoothOn(true);
        }
    }

    public final synchronized void releaseLocks() {
        mAudioManager.setMicrophoneMute(false);
        // The saved policy is restored only if an acquire stored one. The flag is cleared even
        // when the write is refused, so the next acquire saves the policy afresh.
        if (DeviceUtils.canSetWifiSleepPolicy() && savedSettings.getBoolean("setting_is_saved", false)) {
            SharedPreferences.Editor editor = savedSettings.edit();
            ContentResolver contentResolver = mContext.getContentResolver();
            try {
                Settings.System.putInt(contentResolver, "wifi_sleep_policy", savedSettings.getInt("media_wifi_policy", 0));
            } catch (SecurityException e) {
            }
            editor.putBoolean("setting_is_saved", false);
            editor.commit();
        }
        if (wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
        if (screenWakeLock != null && this.screenWakeLock.isHeld()) {
            this.screenWakeLock.release();
        }
        if (cpuWakeLock != null && this.cpuWakeLock.isHeld()) {
            this.cpuWakeLock.release();
        }
        unmuteMusicStream();
        // Bluetooth is switched off whenever a wrapper exists, whether or not acquire turned it
        // on.
        if (bluetoothWrapper != null) {
            bluetoothWrapper.setBluetoothOn(false);
        }
    }

    /**
     * Mutes music only if it is playing right now. If nothing is playing, no flag is set and a
     * later unmute does nothing. Repeated calls while muted are ignored.
     */
    public final void muteMusicStream() {
        if (!this.muteApplied) {
            wasMusicActive = mAudioManager.isMusicActive();
            if (wasMusicActive) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                muteApplied = true;
            }
        }
    }

    public final void unmuteMusicStream() {
        if (muteApplied && wasMusicActive) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            muteApplied = false;
        }
    }
}
