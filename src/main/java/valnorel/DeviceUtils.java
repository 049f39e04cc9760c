package valnorel;

import android.os.Build;

/**
 * What differs between devices and platform versions.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** The Wi-Fi sleep policy is a per-app system setting only before API 17. */
	public static boolean canSetWifiSleepPolicy() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Long-pressed list rows open the platform's context menu on large screens; elsewhere the
	 * app's own popup (SelectionDialog) opens next to the row.
	 */
	public static boolean useNativeContextMenu() {
		return isLargeScreen();
	}

	/** Calls can be recorded only on a device that takes audio in at all. */
	public static boolean isCallRecordingUnsupported() {
		return !com.valnorel.android.phone.ValnorelApp.getInstance().getPackageManager()
				.hasSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE);
	}

	/** Before API 9 there is no OpenSL ES: the Java audio driver (index 1 of the list) is the only one. */
	public static boolean isAudioDriverOverridden() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
	}

	/** Whether the screen is large or bigger (tablets). */
	public static boolean isLargeScreen() {
		return com.valnorel.android.phone.ValnorelApp.getInstance().getResources().getConfiguration()
				.isLayoutSizeAtLeast(android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/** A search view takes the searchable info of its activity from API 8 on. */
	public static boolean supportsSearchableInfo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/** AlertDialog.Builder.setIconAttribute exists from API 11 on. */
	public static boolean supportsIconAttribute() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isVibrationUnsupported() {
		android.os.Vibrator vibrator = (android.os.Vibrator) com.valnorel.android.phone.ValnorelApp.getInstance()
				.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		return vibrator == null || !vibrator.hasVibrator();
	}
}
