package valnorel;

import android.content.SharedPreferences;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The presence side of the app: the user's own presence status (kept in the app's preferences,
 * so it outlives a restart), the listeners told when it changes, and the numbers whose presence
 * is looked up through an account before a call.
 */
public class NumberLookupService {

	/** Presence codes, as SetUserPresenceActivity offers them. */
	public static final int STATUS_UNAVAILABLE = 0;
	public static final int STATUS_OFFLINE = 1;
	public static final int STATUS_DND = 2;
	public static final int STATUS_ONLINE = 3;
	public static final int STATUS_AWAY = 4;
	public static final int STATUS_OUT_TO_LUNCH = 5;
	public static final int STATUS_INVISIBLE = 6;
	public static final int STATUS_BE_RIGHT_BACK = 7;
	public static final int STATUS_ON_THE_PHONE = 8;

	private static final String PREF_STATUS = "presence_status";

	private static NumberLookupService instance;

	private final List<PresenceListener> listeners = new CopyOnWriteArrayList<PresenceListener>();
	/** Looked-up numbers and the account each is watched through. */
	private final Map<String, Integer> lookups = new HashMap<String, Integer>();

	private NumberLookupService() {
	}

	public static synchronized NumberLookupService getInstance() {
		if (instance == null) {
			instance = new NumberLookupService();
		}
		return instance;
	}

	public void addListener(PresenceListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PresenceListener listener) {
		listeners.remove(listener);
	}

	private static SharedPreferences prefs() {
		return ValnorelApp.getInstance().getSharedPrefs();
	}

	/** The user's presence status; online until the user picks another. */
	public int getStatus() {
		return prefs().getInt(PREF_STATUS, STATUS_ONLINE);
	}

	/** Sets the user's presence status and tells the listeners when it changed. */
	public void setStatus(int status) {
		int old = getStatus();
		prefs().edit().putInt(PREF_STATUS, status).commit();
		if (old != status) {
			PresenceChangedEvent event = new PresenceChangedEvent(old, status);
			for (PresenceListener listener : listeners) {
				listener.onPresenceChanged(event);
			}
		}
	}

	/** Watches the presence of the number through the given account. */
	public synchronized void lookup(String number, int accountId) {
		lookups.put(number, accountId);
	}

	/** The account the number's presence is watched through, or -1 if it is not looked up. */
	public synchronized int getLookupAccountId(String number) {
		Integer accountId = lookups.get(number);
		return accountId == null ? -1 : accountId;
	}
}
