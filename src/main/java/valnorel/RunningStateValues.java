/*
 * Gives the default key/value row for the running-state table, with the running flag stored as the
 * text false.
 */
package valnorel;

import android.content.ContentValues;

public class RunningStateValues {

	public static final String[] columns = { "key", "value" };

	public static ContentValues defaultRunningState() {
		ContentValues values = new ContentValues();
		values.put("key",
				"com.airtimesharing.android.common.model.constant.key.IS_VALNOREL_RUNNING");
		values.put("value", "false");
		return values;
	}
}
