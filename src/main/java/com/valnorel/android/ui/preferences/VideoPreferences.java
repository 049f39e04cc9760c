package com.valnorel.android.ui.preferences;

import android.content.SharedPreferences;

import com.airtimesharing.android.app.R;

/**
 * Video call settings: capture size and frame rate, and the codec's bit rate. The values are
 * stored; the lists show the chosen entry as their summary.
 */
public class VideoPreferences extends ValnorelPreferenceActivity {

	@Override
	public final int getPreferenceXmlResource() {
		return R.xml.video_preferences;
	}

	@Override
	protected final void initPreferences() {
	}

	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
