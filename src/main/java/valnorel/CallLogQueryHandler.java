package valnorel;

import android.content.AsyncQueryHandler;
import android.database.Cursor;

import com.valnorel.android.ui.RecentCallsListActivity;

import java.lang.ref.WeakReference;

/**
 * Runs the call log screen's provider work off the main thread: the call log query, the update
 * that marks missed calls read, and the adapter's contact lookups (token LOOKUP_TOKEN, the
 * number as cookie). Results come back on the main thread; a screen that is finishing or gone
 * gets none, and its cursors are closed.
 */
public class CallLogQueryHandler extends AsyncQueryHandler {

	/** Token of the adapter's per-number contact lookups. */
	static final int LOOKUP_TOKEN = 55;

	private final WeakReference<RecentCallsListActivity> activityRef;

	public CallLogQueryHandler(RecentCallsListActivity activity) {
		super(activity.getContentResolver());
		this.activityRef = new WeakReference<RecentCallsListActivity>(activity);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		RecentCallsListActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		CallLogAdapter adapter = activity.adapter;
		if (token == LOOKUP_TOKEN) {
			adapter.onContactFound((String) cookie, cursor);
			return;
		}
		adapter.setLoading(false);
		adapter.changeCursor(cursor);
	}
}
