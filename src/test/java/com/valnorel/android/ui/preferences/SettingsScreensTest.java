/*
 * Tests that open each settings screen under Robolectric, act on it, and check the stored value,
 * the summary, a dialog, or the state of the call engine and the connection policy. Rows are
 * reached through tap, which finds a row by its preference key instead of its position. Values
 * written through one screen instance are read back from a freshly set-up instance or from the
 * shared singletons. Dialog results are read through the shadows' latest dialog, so each check
 * must directly follow the action that opened that dialog.
 */
package com.valnorel.android.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.Preference;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import valnorel.CallEngine;

/** The settings screens: what is set is stored, shown, and reaches the engine or the network policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Shared singletons that the screens write to, read here to confirm that a setting reached the
	 * app or the engine.
	 */
	private final ValnorelApp app = ValnorelApp.getInstance();
	private final CallEngine engine = CallEngine.getInstance();

	/** Taps the row of the preference with this key string resource. */
	private static void tap(PreferenceActivity screen, int keyRes) {
		// Rows are matched by key instead of index, because headers and other rows shift
		// positions.
		String key = screen.getString(keyRes);
		ListView list = screen.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Adapter items can be objects other than Preference, so the type is checked before
			// the key.
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				// Clicking with a null view still runs the screen's item-click path for that index
				// and id.
				list.performItemClick(null, i, rows.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when no row has the key, for example when the screen does not show that
		// preference.
		fail("no row " + key);
	}

	private static String dialogMessage() {
		// Throws if no alert dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void speakerGainIsKeptAndShown_echoCancellationReachesEngine() {
		AudioPreferences audio = Robolectric.setupActivity(AudioPreferences.class);
		tap(audio, R.string.pref_key_set_speaker_gаin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.speaker_gain_seekbar)).setProgress(25);
		// The label follows the seek bar before OK is pressed: progress 25 is shown as 5 dB.
		assertEquals("5 dB", ((TextView) dialog.findViewById(R.id.speaker_gain_value)).getText().toString());
		dialog.findViewById(R.id.okButton).performClick();

		// The stored int is the dB value 5, not the seek-bar progress 25.
		assertEquals(5, app.getPreferences().getInt("speaker_g\u0430in", 0));
		// A new instance proves that the summary comes from the stored value, not from the old
		// activity.
		audio = Robolectric.setupActivity(AudioPreferences.class);
		assertEquals("5 dB", audio.findPreference(audio.getString(R.string.pref_key_set_speaker_gаin)).getSummary());
		tap(audio, R.string.pref_key_set_speaker_gаin);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("5 dB", ((TextView) dialog.findViewById(R.id.speaker_gain_value)).getText().toString());
		// Reopening maps the stored 5 back to progress 25.
		assertEquals(25, ((SeekBar) dialog.findViewById(R.id.speaker_gain_seekbar)).getProgress());
		// Cancel closes the dialog without writing, so 5 stays stored.
		dialog.findViewById(R.id.cancelButton).performClick();

		// Echo cancellation starts on, and a single tap turns it off in the engine at once,
		// without leaving the screen.
		assertTrue(engine.isEchoCancellation());
		tap(audio, R.string.pref_key_echo_cancellation);
		assertFalse(engine.isEchoCancellation());
	}

	@Test
	public void answerAfterTakesOneToHundredTwentySeconds() {
		CallsPreferences calls = Robolectric.setupActivity(CallsPreferences.class);
		EditTextPreference answerAfter = (EditTextPreference) calls.findPreference(calls.getString(R.string.pref_key_answer_after));
		// Answer-after stays disabled until auto-answer is switched on.
		assertFalse(answerAfter.isEnabled());
		tap(calls, R.string.pref_key_auto_answer_incoming_calls);
		assertTrue(answerAfter.isEnabled());

		// 121 is above the 120-second limit: a toast is shown, the text stays null and nothing is
		// stored.
		enter(calls, answerAfter, "121");
		assertEquals(calls.getString(R.string.auto_accept_not_in_range), ShadowToast.getTextOfLatestToast());
		assertNull(answerAfter.getText());

		enter(calls, answerAfter, "30");
		// The accepted value is stored as a string, and the summary puts the number in front of
		// the summary text.
		assertEquals("30", app.getPreferences().getString(calls.getString(R.string.pref_key_answer_after), null));
		assertEquals("30 " + calls.getString(R.string.pref_answer_after_summary), answerAfter.getSummary());
	}

	private static void enter(CallsPreferences calls, EditTextPreference pref, String text) {
		// Tapping the row opens the edit dialog whose text field is filled next.
		tap(calls, R.string.pref_key_answer_after);
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the toast and any posted preference updates run before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordingsAreListedAndLongPressDeletes() throws Exception {
		// The files exist before setup so the screen's listing sees them.
		new File(ValnorelApp.recordingsDirectoryPath).mkdirs();
		new File(ValnorelApp.recordingsDirectoryPath, "Call_100_01012024_101010.WAV").createNewFile();
		new File(ValnorelApp.recordingsDirectoryPath, "Call_200_01012024_111111.WAV").createNewFile();
		// The count of 2 below shows that only the two .WAV files are listed, not notes.txt.
		new File(ValnorelApp.recordingsDirectoryPath, "notes.txt").createNewFile();
		CallRecordingPreference recording = Robolectric.setupActivity(CallRecordingPreference.class);

		// One click sets the checkbox, the engine flag and the stored app preference together.
		recording.findViewById(R.id.record_all_calls_checkbox).performClick();
		assertTrue(((CheckBox) recording.findViewById(R.id.record_all_calls_checkbox)).isChecked());
		assertTrue(engine.isCallRecording());
		assertTrue(app.getAppPreferences().getBoolean("call_recording", false));

		ListView list = recording.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		String first = (String) list.getAdapter().getItem(0);
		// The long-click listener is called directly for position 0, so no row view is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Button) dialog.findViewById(R.id.ok_delete_call)).performClick();
		// Confirming deletes the file named by item 0, drops it from the adapter and dismisses the
		// dialog.
		assertFalse(new File(ValnorelApp.recordingsDirectoryPath, first).exists());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clearZrtpCacheConfirms_orSaysEngineIsDown() {
		AdvancedPreferences advanced = Robolectric.setupActivity(AdvancedPreferences.class);
		// The same row gives two answers depending on the engine: a confirmation while it runs, a
		// not-running message after stop.
		engine.start(app);
		tap(advanced, R.string.pref_key_clear_zrtp_cache);
		assertEquals(advanced.getString(R.string.zrtp_cache_clear_dialog_msg), dialogMessage());

		engine.stop();
		tap(advanced, R.string.pref_key_clear_zrtp_cache);
		assertEquals(advanced.getString(R.string.zrtp_cache_clear_service_not_running_dialog_msg), dialogMessage());
	}

	@Test
	public void runOnWifiOffForbidsWifi() {
		// The phone-state permission and an active, connected Wi-Fi network are in place before
		// any screen is set up, so the policy first allows running.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(ValnorelTab.class).setup();
		ActivityController<AdvancedPreferences> advanced = Robolectric.buildActivity(AdvancedPreferences.class).setup();
		assertTrue(app.connectionPolicy.shouldRunOnCurrentNetwork());

		// Turning run-on-Wi-Fi off makes the current Wi-Fi network disallowed at once.
		tap(advanced.get(), R.string.pref_key_run_on_wifi);
		assertFalse(app.connectionPolicy.shouldRunOnCurrentNetwork());
		// The engine is checked as stopped once the preferences screen has paused.
		advanced.pause();
		assertFalse(engine.isStarted());

		// A connectivity broadcast on a disallowed network posts a notification whose text, read
		// from the "android.text" extra, is the wrong-network message.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertEquals(app.getString(R.string.wrong_wireless_network_type),
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
	}

	@Test
	public void debugLogReachesEngine() {
		DiagnosticPreference diagnostic = Robolectric.setupActivity(DiagnosticPreference.class);
		// Each tap toggles the engine's log flag, so two taps return it to off.
		tap(diagnostic, R.string.pref_key_enable_debug_log);
		assertTrue(engine.isLogEnabled());
		tap(diagnostic, R.string.pref_key_enable_debug_log);
		assertFalse(engine.isLogEnabled());
	}

	@Test
	public void premiumPurchaseAnswersNotPaid() {
		PremiumFeaturesActivity premium = Robolectric.setupActivity(PremiumFeaturesActivity.class);
		// Clicking the first product under the test environment gets the billing-unavailable
		// answer. The row then still shows its price and no purchased label.
		shadowOf(premium.getListView()).performItemClick(0);
		assertEquals(premium.getString(R.string.billing_result_billing_unavailable), dialogMessage());
		String row = premium.getListAdapter().getItem(0).toString();
		assertFalse(row.contains(premium.getString(R.string.label_purchased)));
		assertTrue(row.contains(premium.getString(R.string.label_valnorel_gold_price)));
	}
}
