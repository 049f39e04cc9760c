/*
 * Lists the settings screens as text rows and opens the one tapped. The row position goes
 * unchanged to UiUtils.openSettingsScreen, so the row index is the only link between a label and
 * its screen.
 */
package com.valnorel.android.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.airtimesharing.android.app.R;

import valnorel.UiUtils;

/**
 * The config tab: one row per settings screen, in the order of UiUtils.openSettingsScreen.
 */
public class ConfigActivity extends ListActivity {

	/**
	 * The order is the contract: adding or moving a label here shifts the position of every later
	 * row, and so changes the screen that row opens.
	 */
	private static final int[] LABELS = { R.string.config_label_accounts, R.string.config_label_codecs,
			R.string.config_label_audio, R.string.config_label_connectivity, R.string.call_recording,
			R.string.config_label_calls, R.string.config_label_advanced,
			R.string.config_label_premium_features, R.string.config_label_about,
			R.string.config_label_exit, R.string.config_label_social, R.string.config_label_video,
			R.string.config_label_what_is_new, R.string.config_label_diagnostic,
			R.string.pref_label_translate, R.string.config_label_try_valnorel_beta };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] rows = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			rows[i] = getString(LABELS[i]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		UiUtils.openSettingsScreen(this, position);
	}
}
