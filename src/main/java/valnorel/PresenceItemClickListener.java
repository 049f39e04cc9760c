package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.SetUserPresenceActivity;

/**
 * A tap on a presence status in SetUserPresenceActivity: the status becomes the user's, and the
 * screen closes.
 */
public class PresenceItemClickListener implements AdapterView.OnItemClickListener {

	private final SetUserPresenceActivity activity;

	public PresenceItemClickListener(SetUserPresenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NumberLookupService.getInstance().setStatus(activity.presenceStates.get(position));
		activity.finish();
	}
}
