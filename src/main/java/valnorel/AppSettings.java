package valnorel;

import android.content.SharedPreferences;

/**
 * The app's named settings (such as the push token under "pn-uri" and "pn-type"): what is put is
 * kept in the app's preferences and read back from there.
 */
public class AppSettings {

	private final SharedPreferences prefs;

	public AppSettings(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** The value put under the key, or null if none was. */
	public String get(String key) {
		return prefs.getString(key, null);
	}
}
