package com.valnorel.android.common.model;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference that shows the chosen entry as its summary, falling back to the summary from
 * XML while nothing is chosen, and redraws it when its labels are replaced.
 */
public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context) {
		super(context);
	}

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		CharSequence entry = getEntry();
		return entry != null ? entry : super.getSummary();
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// The summary reads the entry, so the shown row must be redrawn with the new labels.
		notifyChanged();
	}
}
