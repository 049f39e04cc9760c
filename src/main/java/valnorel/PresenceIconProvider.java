/*
 * Maps a NumberLookupService presence code to a drawable id and a string id. It does this with two
 * switches over the same eight codes, and any other value gets the "unavailable" icon and label.
 * getIcon turns the icon id into a Drawable through the application's resources. One shared
 * instance serves every caller and holds no state, so calls need no order.
 */
package valnorel;

import android.graphics.drawable.Drawable;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The icon and the name of each presence status (NumberLookupService codes).
 */
public class PresenceIconProvider {

	/**
	 * Made when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static final PresenceIconProvider instance = new PresenceIconProvider();

	private PresenceIconProvider() {
	}

	public static PresenceIconProvider getInstance() {
		return instance;
	}

	public Drawable getIcon(int status) {
		// Loads a new Drawable from the application's resources on every call; nothing is cached
		// here.
		return ValnorelApp.getInstance().getResources().getDrawable(getIconResource(status));
	}

	public int getIconResource(int status) {
		switch (status) {
			case NumberLookupService.STATUS_OFFLINE:
				return R.drawable.ic_presence_offline;
			case NumberLookupService.STATUS_DND:
				return R.drawable.ic_presence_dnd;
			case NumberLookupService.STATUS_ONLINE:
				return R.drawable.ic_presence_online;
			case NumberLookupService.STATUS_AWAY:
				return R.drawable.ic_presence_away;
			case NumberLookupService.STATUS_OUT_TO_LUNCH:
				return R.drawable.ic_presence_otl;
			case NumberLookupService.STATUS_INVISIBLE:
				return R.drawable.ic_presence_invisible;
			case NumberLookupService.STATUS_BE_RIGHT_BACK:
				return R.drawable.ic_presence_brb;
			case NumberLookupService.STATUS_ON_THE_PHONE:
				return R.drawable.ic_presence_otp;
			// Any code not listed above, such as a negative or newer status value, shows the
			// unavailable icon.
			default:
				return R.drawable.ic_presence_unavailable;
		}
	}

	/** The string resource naming the status. */
	public int getLabel(int status) {
		switch (status) {
			case NumberLookupService.STATUS_OFFLINE:
				return R.string.presence_status_offline;
			case NumberLookupService.STATUS_DND:
				return R.string.presence_status_dnd;
			case NumberLookupService.STATUS_ONLINE:
				return R.string.presence_status_online;
			case NumberLookupService.STATUS_AWAY:
				return R.string.presence_status_away;
			case NumberLookupService.STATUS_OUT_TO_LUNCH:
				return R.string.presence_status_otl;
			case NumberLookupService.STATUS_INVISIBLE:
				return R.string.presence_status_invisible;
			case NumberLookupService.STATUS_BE_RIGHT_BACK:
				return R.string.presence_status_brb;
			case NumberLookupService.STATUS_ON_THE_PHONE:
				return R.string.presence_status_otp;
			// Keep these cases in step with getIconResource so that the icon and label agree for
			// every code.
			default:
				return R.string.presence_status_unavailbe;
		}
	}
}
