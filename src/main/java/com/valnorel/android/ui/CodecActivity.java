package com.valnorel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.common.model.ParcelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnorel.AccountStore;
import valnorel.BaseActivity;
import valnorel.Codec;
import valnorel.CodecEntry;

/**
 * Orders and switches on or off the codecs of one account, or, opened without an account from the
 * settings list, the general codecs every new account starts from. For an account the edited list
 * goes back to the account editor (which stores it with the account); the general list is stored
 * here.
 */
public class CodecActivity extends BaseActivity {

	public static final String EXTRA_CODEC_LIST = "com.airtimesharing.android.ui.CodecActivity.CodecEntryList";

	private final ArrayList<CodecEntry> codecs = new ArrayList<CodecEntry>();

	/** True when no account is given: the general codec table is edited and stored here. */
	private boolean generalCodecs;

	private String codecType;

	private CodecAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codec_list);

		Intent intent = getIntent();
		codecType = intent.getStringExtra("codec_type");
		if (codecType == null) {
			codecType = "audio_codec";
		}
		generalCodecs = !intent.hasExtra("account_id");
		int accountId = intent.getIntExtra("account_id", -1);

		AccountStore store = AccountStore.getInstance();
		ParcelEntry given = intent.getParcelableExtra(EXTRA_CODEC_LIST);
		if (given != null) {
			// The list as already edited in this editing session.
			addAll(given.getEntries());
		} else if (generalCodecs) {
			addAll(store.getGeneralCodecs(codecType));
		} else if (accountId != -1) {
			addAll("video_codec".equals(codecType) ? store.getAccountVideoCodecs(accountId)
					: store.getAccountCodecs(accountId));
		} else {
			// An account not stored yet starts from the general codecs; its rows don't exist yet.
			for (Codec codec : store.getGeneralCodecs(codecType)) {
				CodecEntry entry = (CodecEntry) codec;
				entry.id = 0;
				entry.accountId = -1;
				codecs.add(entry);
			}
		}
		Collections.sort(codecs);

		adapter = new CodecAdapter(this);
		ListView list = (ListView) findViewById(R.id.codec_list);
		list.setAdapter(adapter);

		Button save = (Button) findViewById(R.id.saveButton);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		Button cancel = (Button) findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void addAll(List<?> entries) {
		for (Object entry : entries) {
			codecs.add((CodecEntry) entry);
		}
	}

	/** Moves the codec at the position one place up; the orders are numbered 1..n again. */
	void moveUp(int position) {
		if (position <= 0 || position >= codecs.size()) {
			return;
		}
		Collections.swap(codecs, position, position - 1);
		for (int i = 0; i < codecs.size(); i++) {
			codecs.get(i).order = i + 1;
		}
		adapter.notifyDataSetChanged();
	}

	void setEnabled(int position, boolean enabled) {
		codecs.get(position).enabled = enabled;
	}

	/**
	 * The general codecs are stored at once; an account's list goes back to the account editor in
	 * the result, under EXTRA_CODEC_LIST.
	 */
	private void save() {
		if (generalCodecs) {
			AccountStore store = AccountStore.getInstance();
			for (CodecEntry entry : codecs) {
				store.updateGeneralCodec(entry);
			}
			setResult(RESULT_OK);
		} else {
			Intent result = new Intent();
			result.putExtra(EXTRA_CODEC_LIST, new ParcelEntry(new ArrayList<Codec>(codecs)));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** The rows: a check box named after the codec, and the move-up button. */
	private static class CodecAdapter extends ArrayAdapter<CodecEntry> {

		private final CodecActivity activity;

		CodecAdapter(CodecActivity activity) {
			super(activity, R.layout.codec_item, activity.codecs);
			this.activity = activity;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.codec_item, parent, false);
			}
			CodecEntry entry = getItem(position);
			CheckBox enabled = (CheckBox) row.findViewById(R.id.codec_enabled);
			enabled.setOnCheckedChangeListener(null);
			enabled.setText(entry.name);
			enabled.setChecked(entry.enabled);
			// Only a codec the engine offers can be switched on.
			enabled.setEnabled(entry.active);
			enabled.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.setEnabled(position, ((CheckBox) view).isChecked());
				}
			});
			Button up = (Button) row.findViewById(R.id.codec_move_up);
			up.setEnabled(position > 0);
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.moveUp(position);
				}
			});
			return row;
		}
	}
}
