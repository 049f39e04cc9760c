/*
 * Robolectric tests that drive the config tab's list by clicking rows and checking what each click
 * starts or shows. The first test walks all sixteen rows in order against SCREENS, checking the
 * class of each started intent and that the screen survives setup. Rows that start no screen are
 * checked after the loop through their side effects. The second test checks the call-recording row
 * when storage or the microphone is missing.
 */
package com.valnorel.android.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.airtimesharing.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.external.SocialActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.About;
import com.valnorel.android.ui.AccountsActivity;
import com.valnorel.android.ui.CodecActivity;
import com.valnorel.android.ui.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The config tab: every row opens its screen or does its action. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNavigationTest {

	/**
	 * Indexed by list position: entry i is the activity that row i must start, and null marks a
	 * row with no screen of its own. The array length of 16 is how many rows the loop clicks.
	 */
	private static final Class<?>[] SCREENS = { AccountsActivity.class, CodecActivity.class,
			AudioPreferences.class, ConnectivityPreferences.class, CallRecordingPreference.class,
			CallsPreferences.class, AdvancedPreferences.class, PremiumFeaturesActivity.class, About.class,
			null, SocialActivity.class, VideoPreferences.class, null, DiagnosticPreference.class, null, null };

	@Test
	public void eachRowOpensItsScreen() {
		ValnorelApp app = ValnorelApp.getInstance();
		// The microphone and mounted storage are set before the activity is set up, so row 4 opens
		// CallRecordingPreference instead of the error dialogs the second test expects.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);

		for (int row = 0; row < SCREENS.length; row++) {
			shadowOf(config.getListView()).performItemClick(row);
			// Click handlers may post to the main looper, so it is drained before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent it returns, so each row sees only what
			// its own click started.
			Intent started = shadowOf(config).getNextStartedActivity();
			if (SCREENS[row] != null) {
				assertEquals("row " + row, SCREENS[row].getName(), started.getComponent().getClassName());
				// The target is built with the started intent so its extras reach it. The test
				// fails if the screen finishes itself during setup.
				Activity screen = Robolectric.buildActivity(SCREENS[row].asSubclass(Activity.class), started).setup().get();
				assertTrue("row " + row, !screen.isFinishing());
			} else if (row == 15) {
				assertEquals("market://details?id=com.example.softphone.beta", started.getDataString());
			}
		}
		// What's new, translate: their dialogs; exit: the process ends; beta: the store page.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Only the latest alert is read, so the translate dialog must be the last alert shown
		// during the pass.
		AlertDialog translate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.translation_dialog_text), shadowOf(translate).getMessage().toString());
	}

	@Test
	public void recordingRowTellsWhatIsMissing() {
		ValnorelApp app = ValnorelApp.getInstance();
		ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Storage is removed while the microphone is present, so the storage message is expected.
		shadowOf(config.getListView()).performItemClick(4);
		assertEquals(app.getString(R.string.no_external_storage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Storage is still removed here, yet the microphone message is expected, so a missing
		// microphone is reported ahead of missing storage.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
		shadowOf(config.getListView()).performItemClick(4);
		assertEquals(app.getString(R.string.something_not_supported, app.getString(R.string.call_recording)),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither refused click may start the recording screen.
		assertEquals(null, shadowOf(config).getNextStartedActivity());
	}
}
