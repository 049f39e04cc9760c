/*
 * Checks the tab host screen under Robolectric. It checks the tag, label and content activity of
 * each of the four tabs, and that the first launch starts the first-launch screen only once and
 * stores a default country. It checks the mapping from incoming actions to tabs, on start and on a
 * new intent, and the call-end handoff that opens the call-end screen. It also checks the exit
 * menu item and the what's-new dialog, whose don't-show-again checkbox is saved under a literal
 * preference key and stops the dialog from showing on later starts. Each test reads started
 * activities from the app's shadow queue and dialogs from ShadowDialog.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.external.FirstLaunch;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ValnorelTabTest {

	private final ValnorelApp app = ValnorelApp.getInstance();

	/**
	 * Action names are a fixed prefix plus a tab suffix such as CONTACTS_TAB, CALL_LOGS_TAB or
	 * ACCOUNTS_TAB.
	 */
	private static Intent tabIntent(String action) {
		return new Intent("com.airtimesharing.android.app.action." + action);
	}

	@Test
	public void startShowsFourTabsAndFirstLaunchOnce() {
		ValnorelTab tab = Robolectric.buildActivity(ValnorelTab.class).setup().get();
		String[] tags = { "dialer", "call_log", "contacts", "config" };
		String[] titles = { "Dialer", "Call log", "Contacts", "Settings" };
		Class<?>[] screens = { Dialer.class, RecentCallsListActivity.class, ContactsListActivity.class, ConfigActivity.class };
		// The three arrays are parallel, and the index is the tab's position in the host.
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadowOf(tab.getTabHost()).getSpecByTag(tags[i]);
			TextView label = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_text);
			assertEquals(titles[i], label.getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, tab.getTabHost().getCurrentTab());
		// Fresh test preferences count as a first launch, so the first-launch screen is the next
		// started activity.
		Intent first = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstLaunch.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("first_launch", false));
		// The default country is stored once, under the key the number rewriting reads.
		assertTrue(app.getSharedPrefs().contains(app.getString(R.string.pref_key_number_rewriting_defauilt_country)));

		// Once the first-launch screen has been shown, later starts don't open it again.
		Robolectric.buildActivity(FirstLaunch.class, first).setup();
		Robolectric.buildActivity(ValnorelTab.class).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		// A later start may open nothing or some other screen; only the first-launch screen is
		// ruled out.
		assertTrue(next == null || !FirstLaunch.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void actionsSelectTheirTabs() {
		ActivityController<ValnorelTab> c = Robolectric.buildActivity(ValnorelTab.class, tabIntent("CONTACTS_TAB")).setup();
		assertEquals(2, c.get().getTabHost().getCurrentTab());
		c.newIntent(tabIntent("CALL_LOGS_TAB"));
		assertEquals(1, c.get().getTabHost().getCurrentTab());
		c.newIntent(tabIntent("ACCOUNTS_TAB"));
		// ACCOUNTS_TAB selects position 3, the Settings tab.
		assertEquals(3, c.get().getTabHost().getCurrentTab());
		c.newIntent(tabIntent("UNKNOWN"));
		// An unknown action falls back to the dialer at 0 instead of keeping the tab selected
		// before.
		assertEquals(0, c.get().getTabHost().getCurrentTab());
	}

	@Test
	public void callEndHandOffOpensTheCallEndScreen() {
		Intent intent = tabIntent("CALL_LOGS_TAB").putExtra("call_end_activity", true)
				.putExtra("call_end_activity_caller_id", 7);
		ValnorelTab tab = Robolectric.buildActivity(ValnorelTab.class, intent).setup().get();
		Intent started;
		// Skips other started screens, such as first launch, until one whose class name ends in
		// CallEndActivity appears, or the queue runs out.
		do {
			started = shadowOf(app).getNextStartedActivity();
		} while (started != null && !started.getComponent().getClassName().endsWith("CallEndActivity"));
		assertNotNull(started);
		assertEquals(7, started.getIntExtra("call_end_activity_caller_id", 0));
		// The action still selects the call log tab alongside the handoff.
		assertEquals(1, tab.getTabHost().getCurrentTab());
	}

	@Test
	public void exitClosesTheTabScreen() {
		ValnorelTab tab = Robolectric.buildActivity(ValnorelTab.class).setup().get();
		// Menu item id 1 is the one handled as exit.
		tab.onOptionsItemSelected(new RoboMenuItem(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void whatsNewShowsOnceAfterAnUpdateAndStoresDontShowAgain() {
		Robolectric.buildActivity(ValnorelTab.class).setup();
		// With fresh preferences the what's-new dialog shows on the very first setup.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.new_updates_available_for_all_title),
				shadowOf(dialog).getTitle().toString());
		// The dialog's custom view is the don't-show-again checkbox.
		CheckBox dontShow = (CheckBox) shadowOf(dialog).getView();
		dontShow.setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab screen reads the literal key the dialog writes.
		assertTrue(app.getSharedPrefs().getBoolean("WhatsNewDialog.KEY_DONT_SHOW_AGAIN", false));
		// Clears the recorded dialogs, so a null result below means the second start showed none.
		ShadowDialog.reset();

		Robolectric.buildActivity(ValnorelTab.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
