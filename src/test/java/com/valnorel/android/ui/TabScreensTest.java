/*
 * Checks the contents of three tab screens under Robolectric. For the dialer, key presses edit the
 * digits field, the status line shows the not-registered label and opens account selection, and a
 * number stored on the app appears in a newly built dialer. For contacts, seeded entries are
 * listed and a tap starts the pre-call screen with the number. For settings, the list has a fixed
 * count and order, and its About row opens the About screen.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	private final ValnorelApp app = ValnorelApp.getInstance();

	@Test
	public void dialerTypesDigitsPicksTheAccountAndShowsTheNumberHandedOverByTheCallLog() {
		Dialer dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		EditText digits = dialer.findViewById(R.id.digits);
		// The presses 5, 1, star, backspace and pound leave "51#", because the backspace removes
		// the star.
		for (int id : new int[] { R.id.dialpad_5, R.id.dialpad_1, R.id.dialpad_star, R.id.backspace, R.id.dialpad_pound }) {
			dialer.findViewById(id).performClick();
		}
		assertEquals("51#", digits.getText().toString());
		TextView status = dialer.findViewById(R.id.dialer_status);
		// No account is set up in this test, so the status shows the not-registered label.
		assertEquals(app.getString(R.string.dialer_label_not_registered), status.getText().toString());
		// The account line picks the calling account.
		status.performClick();
		assertEquals(AccountSelectionActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// "Edit number before call" stores the number and selects the dialer tab.
		app.setDialedNumber("5551234");
		dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		assertEquals("5551234", ((EditText) dialer.findViewById(R.id.digits)).getText().toString());
	}

	@Test
	public void contactsTabListsContactsAndATapDials() {
		HostProviders.register();
		HostProviders.addContact("Bob", "5559876");
		// Ann is added after Bob but ends up at position 0, so the tapped row and the dialed
		// number are Ann's 5551234.
		HostProviders.addContact("Ann", "5551234");
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView list = contacts.getListView();
		// Makes the list build its child views so that performItemClick has a row to click.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals("com.valnorel.android.external.PrePlaceCallActivity", dial.getComponent().getClassName());
		assertEquals("5551234", dial.getData().getSchemeSpecificPart());
	}

	@Test
	public void configTabHasARowPerSettingsScreenInOrder() {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		ListView list = config.getListView();
		// The list has 16 rows, with Accounts at position 0 and About at position 8.
		assertEquals(16, list.getCount());
		assertEquals(app.getString(R.string.config_label_accounts), list.getItemAtPosition(0));
		assertEquals(app.getString(R.string.config_label_about), list.getItemAtPosition(8));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(8);
		assertEquals(About.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
