/*
 * Tests messaging through Robolectric screens. A chat account is stored and the app started from
 * its tab screen, the conversation list is opened from the dialer's messages button, and chats are
 * written in the compose screen. The engine's record of sent messages and its delivery of incoming
 * ones let the tests check both directions. Helpers render every list row through its adapter and
 * read it as text, idling the main looper first so queued updates land. The tests cover a send
 * with an unread reply, a send that fails while the engine is down, search, deleting threads
 * through a popup or the platform context menu, and the action items.
 */
package com.valnorel.android.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.Dialer;
import com.valnorel.android.ui.SetUserPresenceActivity;
import com.valnorel.android.ui.ValnorelTab;
import com.valnorel.android.ui.preferences.ConnectivityPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.CallEngine;
import valnorel.NumberLookupService;
import valnorel.PresenceIconProvider;
import valnorel.SelectionDialog;

/** Messages: the list from the dialer, a chat sent and answered, search, delete, the account checks. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so queries on the call log and contacts authorities have a
		// provider.
		HostProviders.register();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a chat account that registers on start, then starts the app from its tab screen. */
	private static ActivityController<ValnorelTab> register(AccountProtocol protocol) throws Exception {
		AccountConfig account = new AccountConfig();
		// The row id the store returns on insert is set as the account's id right after.
		account.setAccountId(-1);
		account.setName("alice");
		account.setHost("127.0.0.1");
		account.setUsername("alice");
		account.setAccountType(protocol);
		account.setActive(true);
		// Set to enable on start, so the engine registers it when startApp brings the app up.
		account.setEnableOnStart(true);
		account.setId((int) AccountStore.getInstance().insertAccount(account));
		// startApp stops the engine and the account controller first, so accounts an earlier test
		// registered in the same process are gone.
		return HostProviders.startApp();
	}

	/** The dialer's messages button opens the list. */
	private static ActivityController<ConversationList> openList() {
		Dialer dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		dialer.findViewById(R.id.messages_button).performClick();
		// The button starts the list through an intent, and the list is then built from that same
		// intent.
		Intent intent = shadowOf(dialer).getNextStartedActivity();
		ActivityController<ConversationList> c = Robolectric.buildActivity(ConversationList.class, intent).setup();
		idle();
		return c;
	}

	/** Each row as "from | subject". */
	private static List<String> rows(ConversationList list) {
		// Idles first so pending list updates arrive; each row is then made through the adapter's
		// getView with no recycled view, so it shows the adapter's current data and not what the
		// ListView last laid out.
		idle();
		ListView view = list.findViewById(R.id.conversationListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.from)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.subject)).getText());
		}
		return rows;
	}

	private static List<String> messages(ComposeMessageActivity chat) {
		idle();
		ListView view = chat.findViewById(R.id.history);
		List<String> texts = new ArrayList<String>();
		// Each row pairs the message text with the date view, which also carries the send status,
		// such as Sent.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			texts.add(((TextView) row.findViewById(R.id.text_view)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.date_view)).getText());
		}
		return texts;
	}

	/** Writes to the number and sends; returns the messages the chat then shows. */
	private static List<String> send(String to, String text) {
		// createNewConversationIntent addresses the chat to the number, so no recipient needs
		// typing.
		ComposeMessageActivity chat = Robolectric.buildActivity(ComposeMessageActivity.class,
				ComposeMessageActivity.createNewConversationIntent(ValnorelApp.getInstance(), to)).setup().get();
		((EditText) chat.findViewById(R.id.embedded_text_editor)).setText(text);
		chat.findViewById(R.id.send_button).performClick();
		return messages(chat);
	}

	@Test
	public void newMessageIsSentAndTheReplyIsUnreadUntilOpened() throws Exception {
		register(AccountProtocol.PROTO_SIP);
		ActivityController<ConversationList> c = openList();
		ConversationList list = c.get();
		// A fresh start has no threads, so the empty view shows the no-conversations text.
		assertEquals(0, rows(list).size());
		assertEquals(list.getString(R.string.no_conversations),
				((TextView) list.findViewById(R.id.empty)).getText().toString());

		shadowOf(list).clickMenuItem(R.id.action_compose_new);
		// The list is paused and stopped as it would be under the chat, so the later restart makes
		// it load again.
		c.pause().stop();
		ActivityController<ComposeMessageActivity> cc = Robolectric.buildActivity(ComposeMessageActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		ComposeMessageActivity chat = cc.get();
		((EditText) chat.findViewById(R.id.recipients_editor)).setText("5551234");
		((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("hello");
		chat.findViewById(R.id.send_button).performClick();
		List<String> shown = messages(chat);
		assertEquals(1, shown.size());
		assertTrue(shown.get(0), shown.get(0).startsWith("hello | ") && shown.get(0).endsWith("Sent"));
		// Once sent, the title becomes the recipient number.
		assertEquals("5551234", chat.getTitle().toString());
		// The engine records each sent message; the last two bar-separated fields are the number
		// and the text.
		assertTrue(CallEngine.getInstance().getSentMessages().get(0).endsWith("|5551234|hello"));
		cc.pause().stop().destroy();
		c.restart().resume();
		// After the restart the thread shows the number and its last text, with no unread count.
		assertEquals(List.of("5551234 | hello"), rows(list));

		// The far end replies while the list is shown: the thread turns unread with a count.
		CallEngine.getInstance().deliverIncomingMessage("555-1234", "hi there");
		// The reply came from 555-1234 with a dash yet lands in the thread of 5551234: one row,
		// now marked unread with a count of 1.
		assertEquals(List.of("5551234 (1) | hi there"), rows(list));
		ListView view = list.findViewById(R.id.conversationListView);
		assertTrue(((ConversationListItem) view.getAdapter().getView(0, null, view)).getConversation().hasUnread());

		// Opening the thread marks it read, so after the list restarts both the count and the
		// unread flag are gone.
		shadowOf(view).performItemClick(0);
		c.pause().stop();
		ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		List<String> both = messages(thread);
		assertEquals(2, both.size());
		assertTrue(both.get(1).startsWith("hi there | "));
		c.restart().resume();
		assertEquals(List.of("5551234 | hi there"), rows(list));
		assertFalse(((ConversationListItem) view.getAdapter().getView(0, null, view)).getConversation().hasUnread());
	}

	@Test
	public void aMessageTheEngineCannotTakeShowsNotSentAndTheNextIsSentOnceItIsUp() throws Exception {
		ValnorelApp app = ValnorelApp.getInstance();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<ValnorelTab> tab = register(AccountProtocol.PROTO_SIP);
		ConnectivityPreferences screen = Robolectric.buildActivity(ConnectivityPreferences.class).setup().get();
		((CheckBoxPreference) screen.findPreference(app.getString(R.string.pref_key_run_on_three_g))).setChecked(false);
		HostProviders.connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		// Counted before the send, so the check after it shows the engine recorded nothing new.
		int sent = CallEngine.getInstance().getSentMessages().size();

		List<String> shown = send("5551234", "lost");
		assertTrue(shown.get(0), shown.get(0).endsWith(app.getString(R.string.message_send_failed_title)));
		assertEquals(sent, CallEngine.getInstance().getSentMessages().size());

		// Back on Wi-Fi, the user returns to the app: the engine starts again with the account.
		HostProviders.connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// Pausing and resuming the tab screen brings the app back to the foreground with Wi-Fi
		// active.
		tab.pause().resume();
		shown = send("5551234", "found");
		assertTrue(shown.get(1), shown.get(1).startsWith("found | ") && shown.get(1).endsWith("Sent"));
		// The failed message stays in the thread, ahead of the new one; splitting on " | " keeps
		// only each row's text.
		assertEquals(List.of("lost", "found"), List.of(shown.get(0).split(" \\| ")[0], shown.get(1).split(" \\| ")[0]));
	}

	@Test
	public void searchFindsTheMessageAndOpensItsThread() throws Exception {
		register(AccountProtocol.PROTO_SIP);
		// Two threads, of which only the first holds text containing "hel".
		send("5551234", "hello");
		send("5550000", "bye");
		ConversationList list = openList().get();
		SearchView search = (SearchView) ConversationList.getSearchMenuItem(list).getActionView();
		// Submitting the query starts the search activity with it in the "query" extra.
		search.setQuery("hel", true);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("hel", intent.getStringExtra("query"));
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView view = results.getListView();
		// One match, whose second text line is the message itself.
		assertEquals(1, view.getAdapter().getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("hello", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		shadowOf(view).performItemClick(0);
		Intent open = shadowOf(results).getNextStartedActivity();
		ComposeMessageActivity chat = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup().get();
		// Tapping the result opens the thread of its number.
		assertEquals("5551234", chat.getTitle().toString());
	}

	@Test
	public void deleteOneThreadThenAll() throws Exception {
		// A second apart, so the newest is first.
		for (String[] m : new String[][] { { "111", "one" }, { "222", "two" }, { "333", "three" } }) {
			CallEngine.getInstance().deliverIncomingMessage(m[0], m[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		ConversationList list = openList().get();
		assertEquals(3, rows(list).size());

		ListView view = list.findViewById(R.id.conversationListView);
		// The listener is called directly with position 1, the middle thread from 222, while child
		// 0 is passed as the view; the position decides which thread goes, as the remaining rows
		// show.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 1, view.getItemIdAtPosition(1));
		SelectionDialog popup = (SelectionDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, ConversationList.getMenuItems(list).size()); // header, view, add to contacts, delete
		rows(list); // the list draws its rows again while the menu is open
		// Position 3, the fourth item, is delete.
		shadowOf(popup.getListView()).performItemClick(3);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation uses the quantity string for one thread.
		assertEquals(list.getResources().getQuantityString(R.plurals.confirm_delete_conversation, 1, 1),
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<String> left = rows(list);
		// Newest first; each still shows an unread count of 1, since neither incoming message was
		// opened.
		assertEquals(List.of("333 (1) | three", "111 (1) | one"), left);

		// Delete all also asks for confirmation, and its positive button empties the list.
		shadowOf(list).clickMenuItem(R.id.action_delete_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, rows(list).size());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensDeleteTheLongPressedThreadFromTheNativeMenu() throws Exception {
		for (String[] m : new String[][] { { "111", "one" }, { "222", "two" } }) {
			CallEngine.getInstance().deliverIncomingMessage(m[0], m[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		ConversationList list = openList().get();
		ListView view = list.findViewById(R.id.conversationListView);
		// The large qualifier makes the long-press open the platform context menu instead of the
		// popup; child 0 is the newest thread, from 222.
		assertTrue(view.showContextMenuForChild(view.getChildAt(0)));
		rows(list); // the list draws its rows again while the menu is open
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Delete is the menu's last item, so the thread from 111 is all that is left after
		// confirming.
		shadowOf(menu).performItemClick(menu.getCount() - 1); // delete
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<String> left = rows(list);
		assertEquals(1, left.size());
		assertTrue(left.get(0), left.get(0).startsWith("111"));
	}

	@Test
	public void newMessageNeedsAChatAccountHandledItemsReturnTrueAndPresenceIconFollows() throws Exception {
		// An IAX account is no chat account: compose then shows a warning toast and starts
		// nothing.
		register(AccountProtocol.PROTO_IAX);
		ConversationList list = openList().get();
		// An item the screen handles returns true even when it refuses the action; an unknown id
		// returns false.
		assertTrue(list.onOptionsItemSelected(new RoboMenuItem(R.id.action_compose_new)));
		assertEquals(list.getString(R.string.chat_sip_account_warning), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		assertFalse(list.onOptionsItemSelected(new RoboMenuItem(12345)));

		// Presence from the action bar: the item opens the picker, a new status changes the icon.
		shadowOf(list).clickMenuItem(R.id.set_presence_status);
		assertEquals(SetUserPresenceActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The options menu is built into a RoboMenu so the presence item's icon can be read after
		// the status changes.
		RoboMenu menu = new RoboMenu(list);
		list.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Setting the status to away swaps the item's icon for the one the icon provider gives for
		// away, compared by resource id.
		NumberLookupService.getInstance().setStatus(NumberLookupService.STATUS_AWAY);
		Drawable icon = menu.findItem(R.id.set_presence_status).getIcon();
		assertEquals(PresenceIconProvider.getInstance().getIconResource(NumberLookupService.STATUS_AWAY),
				shadowOf(icon).getCreatedFromResId());
	}
}
