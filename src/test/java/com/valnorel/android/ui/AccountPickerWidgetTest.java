/*
 * Checks two account-choice screens against the shared account store and call managers. Accounts
 * are inserted and registered through the app's account controller; then the calling-account
 * picker or the widget configuration screen is opened with Robolectric and driven by clicking list
 * rows. The picker's choice must reach the call manager, the call slot manager and the stored
 * default flag. The widget choice must set the activity result, fill the widget's views and be
 * cleared from the store when the widget is deleted.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.CallManager;
import valnorel.CallSlotManager;

/** The calling-account picker and the home-screen widget's configuration. */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerWidgetTest {

	/**
	 * Stores a SIP account and registers it, so the call managers know it before any screen opens;
	 * returns the config with the id the store assigned.
	 */
	private AccountConfig add(String name) throws Exception {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setName(name);
		account.setHost("sip.example.test");
		account.setUsername(name);
		account.setAccountType(AccountProtocol.PROTO_SIP);
		account.setId((int) AccountStore.getInstance().insertAccount(account));
		((ValnorelApp) RuntimeEnvironment.getApplication()).accountController.registerAccount(account);
		return account;
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row view from the adapter and clicks it, passing the position as the row
		// id too, so the list's item-click listener sees an ordinary tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void pickingAnAccountMakesItTheCallingAccount() throws Exception {
		add("alice");
		AccountConfig bob = add("bob");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSelectionActivity.class)
				.putExtra("show_default_account", true);
		AccountSelectionActivity picker =
				Robolectric.buildActivity(AccountSelectionActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.select_default_account);
		// Row 0, alice, is shown checked before any click.
		assertTrue(((RadioButton) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.account_default)).isChecked());

		// Clicking bob's row must finish the picker and switch all three places that hold the
		// calling account.
		click(list, 1);

		assertTrue(picker.isFinishing());
		assertEquals(bob.getAccountId(),
				CallManager.getInstance().getCurrentAccountState().getAccount().getAccountId());
		assertEquals(bob.getAccountId(),
				CallSlotManager.getInstance().getDefaultAccount().getUserAgent().getAccountId());
		assertTrue(AccountStore.getInstance().getAccount(bob.getAccountId()).isDefault());
	}

	@Test
	public void configuringAWidgetShowsTheAccountUntilItIsDeleted() throws Exception {
		add("alice");
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		ShadowAppWidgetManager widgets = shadowOf(manager);
		// createWidget gives the widget id that the configure intent sends in and the result must
		// carry back.
		int widgetId = widgets.createWidget(ValnorelWidgetProvider.class, R.layout.valnorel_widget);

		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(RuntimeEnvironment.getApplication(), WidgetAccountSelectionActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		WidgetAccountSelectionActivity configure =
				Robolectric.buildActivity(WidgetAccountSelectionActivity.class, intent).setup().get();
		// Until a row is picked, the result stays RESULT_CANCELED, so leaving without a choice
		// tells the host the widget was not configured.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());

		click((ListView) configure.findViewById(R.id.select_account), 0);

		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(widgetId, shadowOf(configure).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		TextView name = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_account_name);
		assertEquals("alice", name.getText().toString());
		TextView status = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_account_status);
		// alice was registered by add, so the widget shows the ready status text.
		assertEquals(configure.getString(R.string.status_ready), status.getText().toString());

		// onDeleted is called directly on a new provider, as the host would call it on removal; it
		// must clear the widget's stored account.
		new ValnorelWidgetProvider().onDeleted(RuntimeEnvironment.getApplication(), new int[] { widgetId });
		assertNull(AccountStore.getInstance().getWidgetAccount(widgetId));
	}
}
