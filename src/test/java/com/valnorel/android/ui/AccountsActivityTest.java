/*
 * Exercises the accounts screen against the shared account store and call managers. Accounts are
 * inserted straight into the store, the screen is built with Robolectric, and row status texts are
 * read by asking the SIP list's adapter for fresh row views. The main looper is idled after
 * registrations and row actions, so posted updates reach the list before checks. Row actions go
 * through the long-press popup, matched by visible text. The presence test follows the screen into
 * the presence picker and back, then checks that a destroyed screen stops following status
 * changes.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.CallManager;
import valnorel.CallSlotManager;
import valnorel.NumberLookupService;
import valnorel.Phone;
import valnorel.RegistrationState;
import valnorel.SelectionDialog;

/** The accounts screen: registration shown live (message 101), row actions, presence. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

	private ValnorelApp app;
	private AccountStore store;
	private AccountsActivity activity;
	private ListView sipList;

	/**
	 * Unlike the other tests' helpers, this one does not register the account; it returns the copy
	 * read back from the store, so fields the store fills in are present.
	 */
	private AccountConfig add(String name, String host, AccountProtocol type) {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setName(name);
		account.setHost(host);
		account.setUsername(name);
		account.setAccountType(type);
		account.setId((int) store.insertAccount(account));
		return store.getAccount(account.getAccountId());
	}

	@Before
	public void setUp() {
		app = (ValnorelApp) RuntimeEnvironment.getApplication();
		store = AccountStore.getInstance();
	}

	/**
	 * Called only after the accounts are inserted, so the list is filled from the store when the
	 * screen is created.
	 */
	private void open() {
		ActivityController<AccountsActivity> controller =
				Robolectric.buildActivity(AccountsActivity.class).setup();
		activity = controller.get();
		sipList = (ListView) activity.findViewById(R.id.account_list_sip);
	}

	private String status(int position) {
		// Builds the row at this position from the adapter rather than using a laid-out child, so
		// it works without layout and reflects the adapter's current data.
		View row = sipList.getAdapter().getView(position, null, sipList);
		return ((TextView) row.findViewById(R.id.account_status)).getText().toString();
	}

	private void idle() {
		// Runs the tasks posted to the main looper; registration results appear in the rows only
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the SIP row and picks the popup entry with the given text. */
	private void rowAction(int position, int textRes) {
		activity.onItemLongClick(sipList, sipList.getAdapter().getView(position, null, sipList),
				position, position);
		// The popup is taken as the most recent dialog and cast to SelectionDialog, so any other
		// dialog type fails here.
		SelectionDialog dialog = (SelectionDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		String text = activity.getString(textRes);
		// Entries are matched by displayed text, not position, so their order can change. The
		// looper is idled after the click so the action's updates land before the caller checks.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View item = items.getAdapter().getView(i, null, items);
			if (text.equals(((TextView) item).getText().toString())) {
				items.performItemClick(item, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}

	@Test
	public void registrationIsShownLiveAndOnlyTheSipListShows() throws Exception {
		AccountConfig good = add("alice", "sip.example.test", AccountProtocol.PROTO_SIP);
		// An empty host is expected to make registration fail, which row 1 shows as
		// register-failed.
		AccountConfig hostless = add("bob", "", AccountProtocol.PROTO_SIP);
		open();
		// The IAX list stays hidden because only SIP accounts were added.
		assertEquals(View.GONE, activity.findViewById(R.id.account_list_iax).getVisibility());
		assertEquals(2, sipList.getAdapter().getCount());
		assertEquals(activity.getString(R.string.status_not_registered), status(0));

		app.accountController.registerAccount(good);
		app.accountController.registerAccount(hostless);
		idle();

		assertEquals(activity.getString(R.string.status_ready), status(0));
		assertEquals(activity.getString(R.string.status_register_failed), status(1));
		assertEquals(RegistrationState.READY, CallManager.getInstance()
				.getAccountState(good.getAccountId()).getRegistrationInfo().getState());
		// Two accounts: no more can be added.
		assertEquals(View.GONE, activity.findViewById(R.id.add_account).getVisibility());
	}

	@Test
	public void deactivateActivateAndDeleteRefusedDuringCall() throws Exception {
		AccountConfig account = add("alice", "sip.example.test", AccountProtocol.PROTO_SIP);
		app.accountController.registerAccount(account);
		open();

		rowAction(0, R.string.menu_context_deactivate);
		assertFalse(store.getAccount(account.getAccountId()).isActive());
		// Deactivation must reach both the stored flag and the live session.
		assertFalse(CallManager.getInstance().getSession(account.getAccountId()).isActive());
		assertEquals(activity.getString(R.string.status_not_registered), status(0));

		rowAction(0, R.string.menu_context_activate);
		assertTrue(store.getAccount(account.getAccountId()).isActive());
		assertEquals(activity.getString(R.string.status_ready), status(0));

		// The user id links the stored account to its Phone in the call slot manager; after
		// deletion the same lookup must return null.
		int userId = CallManager.getInstance().getSession(account.getAccountId()).getUserId();
		Phone phone = CallSlotManager.getInstance().getAccountByUserId(userId);
		// Dialing puts a call on the phone, so the next delete is refused with a toast and the
		// account stays in the store.
		phone.dial("5551234");
		rowAction(0, R.string.menu_context_delete_account);
		assertEquals(activity.getString(R.string.toast_account_has_active_call),
				ShadowToast.getTextOfLatestToast());
		assertNotNull(store.getAccount(account.getAccountId()));

		// Hanging up the foreground call's earliest connection ends the only call. After that, the
		// same delete goes through, removes the account's codecs and hides the emptied list.
		phone.hangUpConnection(phone.getForegroundCall().getEarliestConnection());
		rowAction(0, R.string.menu_context_delete_account);
		assertNull(store.getAccount(account.getAccountId()));
		assertTrue(store.getAccountCodecs(account.getAccountId()).isEmpty());
		assertEquals(View.GONE, sipList.getVisibility());
		assertNull(CallSlotManager.getInstance().getAccountByUserId(userId));
	}

	@Test
	public void pickingAPresenceChangesTheIcon() {
		ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class).setup();
		activity = controller.get();
		ImageView icon = (ImageView) activity.findViewById(R.id.set_presence_icon);
		// getCreatedFromResId gives the drawable resource the icon was set from; online is the
		// initial state.
		assertEquals(R.drawable.ic_presence_online,
				shadowOf(icon.getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.set_presence).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetUserPresenceActivity.class.getName(), next.getComponent().getClassName());

		SetUserPresenceActivity presence =
				Robolectric.buildActivity(SetUserPresenceActivity.class, next).setup().get();
		ListView states = (ListView) presence.findViewById(R.id.set_user_presence_list);
		// The row is found by the away status's index in the picker's own state list, so the test
		// does not depend on that list's order.
		int away = presence.presenceStates.indexOf(NumberLookupService.STATUS_AWAY);
		states.performItemClick(states.getAdapter().getView(away, null, states), away, away);

		assertTrue(presence.isFinishing());
		assertEquals(NumberLookupService.STATUS_AWAY, NumberLookupService.getInstance().getStatus());
		assertEquals(R.drawable.ic_presence_away,
				shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A closed screen no longer follows the status.
		controller.pause().stop().destroy();
		// After destroy, setting the status back to online must leave the away icon, or the
		// destroyed screen is still following the status.
		NumberLookupService.getInstance().setStatus(NumberLookupService.STATUS_ONLINE);
		assertEquals(R.drawable.ic_presence_away,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
