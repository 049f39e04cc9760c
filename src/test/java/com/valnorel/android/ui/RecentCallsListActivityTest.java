/*
 * Exercises the call log tab against fake call log and contacts providers, which are registered
 * before each test. Each test seeds calls with timestamps offset from one fixed time, adds
 * contacts, and starts the list through start, which idles the main looper so the initial query
 * has run. It then reads the list through adapter-built row views, reads the long-press popup
 * through the activity's menu items, or reads intents taken from the started-activity queue. The
 * tests cover ordering and the details screen, the long-press menu for each kind of caller, the
 * large-screen context menu, delete all, marking missed calls read, and the call key.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import valnorel.SelectableItem;
import valnorel.SelectionDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsListActivityTest {

	private final ValnorelApp app = ValnorelApp.getInstance();
	/**
	 * Taken once per test instance; every seeded call is an offset back from it, so the offsets
	 * alone fix the newest-first order.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		// Registers the fake providers before each test, so addCall and addContact write to the
		// same store that the activity's queries read.
		HostProviders.register();
	}

	private RecentCallsListActivity start() {
		ActivityController<RecentCallsListActivity> c = Robolectric.buildActivity(RecentCallsListActivity.class).setup();
		// Gives the activity window focus as a shown screen would have, then idles the main looper
		// so work posted during setup runs before the list is read.
		c.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** The first line of each row, as the list shows it. */
	private static List<String> rows(RecentCallsListActivity a) {
		// Idles first, so that a re-query posted after a change, such as a removal, is reflected
		// in the count.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = a.getListView();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row for every position, so rows can be
			// read even when they are not laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.line1)).getText().toString());
		}
		return texts;
	}

	private int logSize() {
		Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Long-presses a row; returns the popup's item titles. */
	private static SelectionDialog longPress(RecentCallsListActivity a, int position) {
		ListView list = a.getListView();
		// Calls the listener directly with a null view; only the position and the adapter's id for
		// it are passed, and the popup it shows is then the latest dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
		return (SelectionDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> titles(RecentCallsListActivity a) {
		List<String> titles = new ArrayList<String>();
		// getMenuItems reflects the most recently built popup, so this is read after longPress,
		// even when that popup has already been dismissed.
		for (Object item : RecentCallsListActivity.getMenuItems(a)) {
			titles.add(((SelectableItem) item).getTitle());
		}
		return titles;
	}

	@Test
	public void listsCallsNewestFirstAndTapOpensDetailsWithCallBack() {
		// Worked order: 5552000 is at now minus 1 h, 5553000 at minus 2 h and 5551000 at minus 3
		// h, so newest first gives the 5552000, 5553000, 5551000 sequence checked below.
		HostProviders.addCall("5551000", Calls.OUTGOING_TYPE, now - 3 * 3600000L, 65);
		long incoming = HostProviders.addCall("5552000", Calls.INCOMING_TYPE, now - 3600000L, 125);
		HostProviders.addCall("5553000", Calls.MISSED_TYPE, now - 2 * 3600000L, 0);
		HostProviders.addContact("Bob Stone", "5553000");
		RecentCallsListActivity a = start();

		List<String> expected = new ArrayList<String>();
		// Numbers without a contact are shown through the activity's own formatter, so the
		// expected text follows whatever format it applies; 5553000 shows as Bob Stone because a
		// contact matches it.
		expected.add(RecentCallsListActivity.formatPhoneNumber("5552000"));
		expected.add("Bob Stone");
		expected.add(RecentCallsListActivity.formatPhoneNumber("5551000"));
		assertEquals(expected, rows(a));

		// Row 0 is the newest entry, the incoming call whose id was kept, so the details data must
		// be that call's URI.
		shadowOf(a.getListView()).performItemClick(0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(CallDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ContentUris.withAppendedId(Calls.CONTENT_URI, incoming), details.getData());

		CallDetailActivity d = Robolectric.buildActivity(CallDetailActivity.class, details).setup().get();
		assertEquals("Incoming call", ((TextView) d.findViewById(R.id.call_detail_type)).getText().toString());
		// The call lasted 125 seconds, which is shown as 2 minutes and 5 seconds.
		assertEquals("2 min 5 sec", ((TextView) d.findViewById(R.id.call_detail_duration)).getText().toString());
		TextView callBack = (TextView) d.findViewById(R.id.call_detail_call_button);
		assertEquals("Call back", callBack.getText().toString());
		callBack.performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5552000", dial.getData().toString());

		// A call that is no longer in the log cannot be shown: the details screen closes.
		details.setData(ContentUris.withAppendedId(Calls.CONTENT_URI, 999));
		assertTrue(Robolectric.buildActivity(CallDetailActivity.class, details).setup().get().isFinishing());
	}

	@Test
	public void longPressMenuFollowsTheContactAndRemoveDeletesTheRow() {
		// The order by time is -2 (now minus 3000), then 5557777, then 5551234 (now minus 1000),
		// so rows 0, 1 and 2 are 5551234, Ann Lee and the private caller.
		HostProviders.addCall("-2", Calls.INCOMING_TYPE, now - 3000, 10);
		long known = HostProviders.addContact("Ann Lee", "5557777");
		HostProviders.addCall("5557777", Calls.INCOMING_TYPE, now - 2000, 10);
		HostProviders.addCall("5551234", Calls.MISSED_TYPE, now - 1000, 0);
		RecentCallsListActivity a = start();

		// Row 0 has no contact, so its menu offers Add to contacts instead of View contact.
		longPress(a, 0).dismiss();
		List<String> unknown = new ArrayList<String>();
		unknown.add("5551234");
		unknown.add("Call 5551234");
		unknown.add("Edit number before call");
		unknown.add("Add to contacts");
		unknown.add("Remove from call log");
		assertEquals(unknown, titles(a));

		SelectionDialog popup = longPress(a, 1);
		List<String> contact = new ArrayList<String>();
		contact.add("Ann Lee");
		contact.add("Call 5557777");
		contact.add("View contact");
		contact.add("Edit number before call");
		contact.add("Remove from call log");
		assertEquals(contact, titles(a));
		// Item 2 of the contact's menu is View contact; choosing it closes the popup and opens
		// that contact's URI.
		shadowOf(popup.getListView()).performItemClick(2);
		assertFalse(popup.isShowing());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, known), view.getData());

		// A private caller has no number: header and Remove only. Remove it.
		popup = longPress(a, 2);
		List<String> hidden = new ArrayList<String>();
		hidden.add("Private number");
		hidden.add("Remove from call log");
		assertEquals(hidden, titles(a));
		// Item 1 is Remove from call log; the log drops from three entries to two, and the list
		// follows.
		shadowOf(popup.getListView()).performItemClick(1);
		assertEquals(2, logSize());
		assertEquals(2, rows(a).size());

		// Closing the menu or calling from it leaves the dialer's field alone.
		longPress(a, 0).dismiss();
		// Row 0 is still 5551234 after the removal, and item 1 of its menu is Call 5551234.
		shadowOf(longPress(a, 0).getListView()).performItemClick(1);
		assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
		Dialer dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		// A freshly built Dialer with empty digits shows that neither dismissing nor calling
		// stored a number for it.
		assertEquals("", ((TextView) dialer.findViewById(R.id.digits)).getText().toString());

		// Edit number before call: the tab screen takes the intent and the dialer shows the number.
		shadowOf(longPress(a, 0).getListView()).performItemClick(2);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("com.airtimesharing.android.app.action.DIALER_TAB", edit.getAction());
		// Only after the tab screen handles this action does a new Dialer show the number, so the
		// handoff runs through the tab screen.
		Robolectric.buildActivity(ValnorelTab.class, edit).setup();
		dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		assertEquals("5551234", ((TextView) dialer.findViewById(R.id.digits)).getText().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensUseTheNativeContextMenu() {
		HostProviders.addCall("5551000", Calls.OUTGOING_TYPE, now - 2000, 5);
		HostProviders.addCall("5552000", Calls.INCOMING_TYPE, now - 1000, 5);
		RecentCallsListActivity a = start();
		ListView list = a.getListView();
		// On large screens no long-click listener is set; the row's context menu is used instead.
		assertNull(list.getOnItemLongClickListener());

		// Child 1 is the older call, 5551000, which is why its menu starts with Call 5551000 and
		// why only 5552000 is left after Remove.
		assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		assertEquals("Remove from call log", titles.get(titles.size() - 1));
		assertEquals("Call 5551000", titles.get(0));
		shadowOf(items).performItemClick(titles.size() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> left = new ArrayList<String>();
		left.add(RecentCallsListActivity.formatPhoneNumber("5552000"));
		assertEquals(left, rows(a));
	}

	@Test
	public void deleteAllAsksFirstThenEmptiesTheLog() {
		HostProviders.addCall("5551000", Calls.OUTGOING_TYPE, now - 2000, 5);
		HostProviders.addCall("5552000", Calls.INCOMING_TYPE, now - 1000, 5);
		RecentCallsListActivity a = start();

		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem deleteAll = menu.getItem(0);
		assertEquals("Delete all", deleteAll.getTitle().toString());

		a.onOptionsItemSelected(deleteAll);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation cannot be cancelled, so only its buttons close it.
		assertFalse(shadowOf(confirm).isCancelable());
		// Cancel closes the dialog and leaves both entries in the log.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertEquals(2, logSize());

		a.onOptionsItemSelected(deleteAll);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, logSize());
		assertEquals(0, rows(a).size());
		TextView empty = (TextView) a.getListView().getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("Call log is empty.", empty.getText().toString());
	}

	@Test
	public void missedCallsAreMarkedReadAndTheirNotificationGoes() {
		long missed = HostProviders.addCall("5551234", Calls.MISSED_TYPE, now - 1000, 0);
		HostProviders.addCall("5559999", Calls.MISSED_TYPE, now - 500, 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The refresh builds the notification from the two unread missed calls before the list is
		// opened.
		valnorel.StatusManager.getInstance().refresh();
		assertEquals("Missed calls", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

		// Opening the list is the only step taken; it alone must clear the NEW flag on every
		// missed call and remove the notification.
		start();
		Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls.NEW},
				Calls.TYPE + " = " + Calls.MISSED_TYPE, null, null);
		while (c.moveToNext()) {
			assertEquals(0, c.getInt(0));
		}
		c.close();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void callKeyDialsTheFullerContactNumberAndHeldOpensVoiceCommand() {
		HostProviders.addContact("Ann Lee", "+15551234");
		HostProviders.addCall("5551234", Calls.INCOMING_TYPE, now - 1000, 30);
		RecentCallsListActivity a = start();
		// Clears the adapter's cache after the first load, before the call key is pressed.
		a.adapter.clearCache();

		a.onKeyUp(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The log holds 5551234 but the contact's number is +15551234; the call key dials the
		// contact's fuller number, whose plus sign appears encoded in the URI.
		assertEquals("tel:%2B15551234", dial.getData().toString());

		// A down time 5 seconds in the past makes the key event count as held long.
		long down = SystemClock.uptimeMillis() - 5000;
		a.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL, 0));
		assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(a).getNextStartedActivity().getAction());
		// A held call key starts only the voice command and no call.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
