/*
 * List adapter over presence status codes: each row shows the code's icon and label from
 * PresenceIconProvider and bolds the code that NumberLookupService currently stores, which is read
 * again on every bind.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.SetUserPresenceActivity;

import java.util.List;

/**
 * The rows of SetUserPresenceActivity: each presence status with its icon; the user's current
 * status is shown in bold.
 */
public class PresenceAdapter extends ArrayAdapter<Integer> {

	public PresenceAdapter(Context context, SetUserPresenceActivity activity, List<Integer> states) {
		super(context, R.layout.presence_item, states);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, because icon, label and typeface are all set below.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.presence_item, parent, false);
		int status = getItem(position);
		PresenceIconProvider icons = PresenceIconProvider.getInstance();
		((ImageView) row.findViewById(R.id.presence_icon)).setImageResource(
				icons.getIconResource(status));
		TextView label = (TextView) row.findViewById(R.id.presence_label);
		label.setText(icons.getLabel(status));
		// Both branches set the typeface, so a reused row that was bold for an earlier status goes
		// back to normal.
		label.setTypeface(null, status == NumberLookupService.getInstance().getStatus()
				? Typeface.BOLD : Typeface.NORMAL);
		return row;
	}
}
