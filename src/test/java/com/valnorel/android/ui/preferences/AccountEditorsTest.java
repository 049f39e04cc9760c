/*
 * Drives the account editors as a user would. Every screen is built with Robolectric, preferences
 * are tapped or typed into through helpers, and each result of a started-for-result screen is
 * passed back by hand with receiveResult, in the order a user produces them. Accounts come either
 * from the accounts screen UI (addAccount) or straight from AccountStore (storeSipAccount), and
 * every check reads the shared AccountStore, CallManager and CallSlotManager singletons. Child
 * screens are opened from the editor (codecs with request code 4, number rewriting with 7), and
 * their results must reach the editor before the editor itself is saved. The tap helper finds a
 * preference's row in the root adapter, and the type helper builds on it.
 */
package com.valnorel.android.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.AccountsActivity;
import com.valnorel.android.ui.CallsTest;
import com.valnorel.android.ui.CodecActivity;
import com.valnorel.android.ui.InCallScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountNumberRewriting;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.Call;
import valnorel.CallManager;
import valnorel.CallSlotManager;
import valnorel.Codec;
import valnorel.CodecEntry;
import valnorel.RegistrationState;

/** The account editors: add (SIP, IAX), expiry rule, codecs, number rewriting, field checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditorsTest {

	/**
	 * This extra tells the editor whether to add or edit; the two values used end in .action.add
	 * and .action.edit.
	 */
	private static final String ACTION = "com.airtimesharing.android.ui.preferences.accountpreferences.extra.action";

	@Before
	public void setUp() {
		// Registers the fake providers before each test, so the editors and the call screens work
		// on the same store.
		HostProviders.register();
	}

	@Test
	public void addSipAccountIsStoredAndRegistersReady() {
		// The host is typed with a leading and a trailing space, to check that it is trimmed when
		// stored.
		AccountConfig stored = addAccount(R.string.key_account_type_sip, SIPPreferences.class,
				R.string.pref_key_host, " sip.example.org ");
		assertEquals(AccountProtocol.PROTO_SIP, stored.getAccountType());
		// The host is stored without spaces.
		assertEquals("sip.example.org", stored.getHost());
		assertEquals("alice", stored.getUsername());
		assertEquals("secret", stored.getPassword());
		// The new account must reach READY registration state right after the accounts screen
		// receives the editor's result.
		assertEquals(RegistrationState.READY, CallManager.getInstance()
				.getAccountState(stored.getAccountId()).getRegistrationInfo().getState());
	}

	@Test
	public void addIaxAccountKeepsItsContext() {
		AccountConfig stored = addAccount(R.string.key_account_type_iax, IAXPreferences.class,
				R.string.pref_key_context, "from-internal");
		assertEquals(AccountProtocol.PROTO_IAX, stored.getAccountType());
		assertEquals("from-internal", stored.getContext());
		assertEquals(RegistrationState.READY, CallManager.getInstance()
				.getAccountState(stored.getAccountId()).getRegistrationInfo().getState());
	}

	@Test
	public void expiryBelowSixtyWarnsAndKeepsSixty() {
		int id = storeSipAccount();
		SIPPreferences editor = edit(id);
		// The value 30 is below the minimum, so a toast appears and the field is reset to 60.
		type(editor, R.string.pref_key_registration_expiry_time, "30");
		assertEquals("The value must be at least 60", ShadowToast.getTextOfLatestToast());
		assertEquals("60", text(editor, R.string.pref_key_registration_expiry_time));
		editor.findViewById(R.id.saveButton).performClick();
		// Saving stores "60", replacing the "300" that storeSipAccount set.
		assertEquals("60", AccountStore.getInstance().getAccount(id).getRegistrationExpiry());
	}

	@Test
	public void codecOrderAndNumberRewritingAreKeptOnReopen() throws Exception {
		int id = storeSipAccount();
		List<Codec> before = AccountStore.getInstance().getAccountCodecs(id);
		SIPPreferences editor = edit(id);

		// Codecs: the second one moves to the top, the first (now second) is switched off.
		CodecActivity codecs = openCodecs(editor);
		// With the codecs in order [A, B, …], moving row 1 up gives [B, A, …]; row 1 is then A,
		// and the next click switches it off.
		clickRow(codecs, 1, R.id.codec_move_up);
		clickRow(codecs, 1, R.id.codec_enabled);
		// The codec screen's result is handed to the editor before the editor saves, so the
		// editor's own save carries the new order.
		returnResult(editor, codecs, R.id.saveButton);

		// Number rewriting: on, for Germany, prefix 00.
		AccountNumberRewritingPreferences rewriting = rewriteForGermany(editor);
		returnResult(editor, rewriting, R.id.saveButton);
		// One save in the editor stores both the codec order and the number rewriting it received.
		editor.findViewById(R.id.saveButton).performClick();
		assertTrue(editor.isFinishing());

		// Reopened, both screens show what was saved.
		editor = edit(id);
		List<Codec> after = AccountStore.getInstance().getAccountCodecs(id);
		assertEquals(before.size(), after.size());
		codecs = openCodecs(editor);
		ListView list = (ListView) codecs.findViewById(R.id.codec_list);
		// Worked: the order before was [A, B], and the reopened list shows B at 0 and A at 1, with
		// A switched off.
		assertEquals(((CodecEntry) before.get(1)).name, ((CodecEntry) list.getItemAtPosition(0)).name);
		assertEquals(((CodecEntry) before.get(0)).name, ((CodecEntry) list.getItemAtPosition(1)).name);
		assertFalse(((CodecEntry) list.getItemAtPosition(1)).enabled);

		rewriting = openRewriting(editor);
		assertTrue(((CheckBoxPreference) find(rewriting, R.string.pref_key_enable_number_rewriting)).isChecked());
		// The list stores the country code "DE" as its value and shows "Germany (+49 DE)" as its
		// entry.
		assertEquals("DE", ((ListPreference) find(rewriting, R.string.pref_key_number_rewriting_countries_list)).getValue());
		assertEquals("Germany (+49 DE)", ((ListPreference) find(rewriting,
				R.string.pref_key_number_rewriting_countries_list)).getEntry().toString());
		assertEquals("00", text(rewriting, R.string.pref_key_number_rewriting_prefix));
		AccountNumberRewriting storedRewriting = AccountStore.getInstance().getNumberRewriting(id);
		assertEquals("DE", storedRewriting.getNumberRewritingCountry());
	}

	@Test
	public void callsGoOutRewrittenOnTheFirstCodecThatIsOn() throws Exception {
		int id = storeSipAccount();
		List<Codec> stored = AccountStore.getInstance().getAccountCodecs(id);
		HostProviders.startApp();
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();

		// Codecs: the second moves up, the first is switched off; rewriting: strip " -/", Germany, 00.
		IntentForResult started = editFromAccounts(accounts);
		AccountPreferences editor = start(SIPPreferences.class, started.intent);
		CodecActivity codecs = openCodecs(editor);
		clickRow(codecs, 1, R.id.codec_move_up);
		clickRow(codecs, 1, R.id.codec_enabled);
		returnResult(editor, codecs, R.id.saveButton);
		AccountNumberRewritingPreferences rewriting = rewriteForGermany(editor);
		type(rewriting, R.string.pref_key_characters_to_strip, " -/");
		returnResult(editor, rewriting, R.id.saveButton);
		save(accounts, started, editor);

		// Worked: "030 123-45" minus the space, hyphen and slash gives "03012345"; the German
		// rewrite with prefix 00 gives "00493012345". The codec line must name B, the first codec
		// still switched on.
		assertEquals(editor.getString(R.string.call_codec_used, ((CodecEntry) stored.get(1)).name),
				dial("030 123-45", "00493012345"));
		// A number already in + form goes out unchanged.
		dial("+4930999", "+4930999");

		// Rewriting off; the first codec (off) goes back to the top, switched on.
		started = editFromAccounts(accounts);
		editor = start(SIPPreferences.class, started.intent);
		rewriting = openRewriting(editor);
		// Tapping the checkbox switches rewriting off again.
		tap(rewriting, R.string.pref_key_enable_number_rewriting);
		returnResult(editor, rewriting, R.id.saveButton);
		codecs = openCodecs(editor);
		// The order [B, A(off)] becomes [A(off), B] when row 1 moves up; clicking row 0's box then
		// switches A back on, so A is the codec used.
		clickRow(codecs, 1, R.id.codec_move_up);
		clickRow(codecs, 0, R.id.codec_enabled);
		returnResult(editor, codecs, R.id.saveButton);
		save(accounts, started, editor);

		assertEquals(editor.getString(R.string.call_codec_used, ((CodecEntry) stored.get(0)).name),
				dial("555/123-4", "5551234"));
	}

	@Test
	public void generalCodecOrderIsWhatNewAccountsStartWith() {
		// Opened from the settings list: no account.
		CodecActivity codecs = Robolectric.buildActivity(CodecActivity.class).setup().get();
		ListView list = (ListView) codecs.findViewById(R.id.codec_list);
		String second = ((CodecEntry) list.getItemAtPosition(1)).name;
		// Moves the second codec of the general list to the top; an account stored afterwards must
		// start with that codec.
		clickRow(codecs, 1, R.id.codec_move_up);
		codecs.findViewById(R.id.saveButton).performClick();
		assertTrue(codecs.isFinishing());

		int id = storeSipAccount();
		assertEquals(second, ((CodecEntry) AccountStore.getInstance().getAccountCodecs(id).get(0)).name);
	}

	@Test
	public void codecsChosenBeforeTheFirstSaveAreNotDoubled() {
		SIPPreferences editor = start(SIPPreferences.class, new Intent().putExtra(ACTION,
				"com.airtimesharing.android.ui.preferences.accountpreferences.action.add"));
		type(editor, R.string.pref_key_account_name, "Office");
		type(editor, R.string.pref_key_host, "pbx.example.org");
		type(editor, R.string.pref_key_username, "alice");
		type(editor, R.string.pref_key_password, "secret");
		CodecActivity codecs = openCodecs(editor);
		ListView list = (ListView) codecs.findViewById(R.id.codec_list);
		// The row count is recorded before saving; the stored list must have the same count, so
		// codecs chosen before the account existed are not stored twice.
		int size = list.getCount();
		String second = ((CodecEntry) list.getItemAtPosition(1)).name;
		clickRow(codecs, 1, R.id.codec_move_up);
		returnResult(editor, codecs, R.id.saveButton);
		editor.findViewById(R.id.saveButton).performClick();

		// This account is the only one stored, so it is the one at index 0.
		int id = AccountStore.getInstance().getAccountList().get(0).getAccountId();
		List<Codec> stored = AccountStore.getInstance().getAccountCodecs(id);
		assertEquals(size, stored.size());
		assertEquals(second, ((CodecEntry) stored.get(0)).name);
	}

	@Test
	public void fieldChecksRefuseBadValues() {
		SIPPreferences editor = start(SIPPreferences.class, new Intent().putExtra(ACTION,
				"com.airtimesharing.android.ui.preferences.accountpreferences.action.add"));
		// A host with a character no host name has is refused.
		type(editor, R.string.pref_key_host, "sip_example!org");
		assertEquals("Not a valid host name or address", ShadowToast.getTextOfLatestToast());
		// A refused host leaves the field empty rather than keeping the typed text.
		assertEquals("", text(editor, R.string.pref_key_host));
		// A port out of range goes back to the STUN default.
		type(editor, R.string.pref_key_stun_port, "70000");
		assertEquals("The port number must be at most 65535", ShadowToast.getTextOfLatestToast());
		// The value 70000 is above 65535, so the field goes back to the STUN default 3478.
		assertEquals("3478", text(editor, R.string.pref_key_stun_port));
		// Choosing TLS switches SRTP on.
		ListPreference transport = (ListPreference) find(editor, R.string.pref_key_transport_type);
		tap(editor, R.string.pref_key_transport_type);
		// Item 2 of the transport list is the TLS entry, whose value is "E_TRANSPORT_TLS".
		shadowOf(((AlertDialog) transport.getDialog()).getListView()).performItemClick(2);
		idle();
		assertEquals("E_TRANSPORT_TLS", transport.getValue());
		assertTrue(((CheckBoxPreference) find(editor, R.string.pref_key_srtp_enable)).isChecked());
		// Saving with empty required fields names them and stores nothing.
		type(editor, R.string.pref_key_account_name, "Office");
		editor.findViewById(R.id.saveButton).performClick();
		// Only the name was filled in, so the toast lists the three missing required fields in
		// this order, and the editor stays open.
		assertEquals("Please fill in: Host, Username, Password", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(AccountStore.getInstance().getAccountList().isEmpty());
	}

	// ---- the user's steps

	/**
	 * Accounts screen → Add → type chooser → editor (name, user, password and one more field) → Save,
	 * each result handed back as the system does. Returns the stored account.
	 */
	private static AccountConfig addAccount(int typeKey, Class<? extends AccountPreferences> editorClass,
			int fieldKey, String fieldValue) {
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
		accounts.findViewById(R.id.add_account).performClick();
		IntentForResult chooserStart = shadowOf(accounts).getNextStartedActivityForResult();
		AccountTypeChooser chooser = start(AccountTypeChooser.class, chooserStart.intent);
		tap(chooser, typeKey);
		assertTrue(chooser.isFinishing());
		// Robolectric does not deliver activity results itself; passing the chooser's code and
		// intent lets the accounts screen go on and start the editor.
		shadowOf(accounts).receiveResult(chooserStart.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());

		IntentForResult editorStart = shadowOf(accounts).getNextStartedActivityForResult();
		assertEquals(editorClass.getName(), editorStart.intent.getComponent().getClassName());
		AccountPreferences editor = start(editorClass, editorStart.intent);
		type(editor, R.string.pref_key_account_name, "Office");
		// When the field under test is the host, the host is typed once with the given value
		// instead of the default one.
		if (fieldKey != R.string.pref_key_host) {
			type(editor, R.string.pref_key_host, "pbx.example.org");
		}
		type(editor, R.string.pref_key_username, "alice");
		type(editor, R.string.pref_key_password, "secret");
		type(editor, fieldKey, fieldValue);
		editor.findViewById(R.id.saveButton).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(accounts).receiveResult(editorStart.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());

		List<AccountConfig> all = AccountStore.getInstance().getAccountList();
		// The store must hold exactly one account after the add, which is the one returned.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static int storeSipAccount() {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setAccountType(AccountProtocol.PROTO_SIP);
		account.setName("Home");
		account.setHost("sip.example.org");
		account.setUsername("bob");
		account.setPassword("pw");
		account.setRegistrationExpiry("300");
		account.setUseSpecificCodecSetup(true);
		account.setActive(true);
		account.setEnableOnStart(true);
		// insertAccount returns a long; the id is cast to int, the type used for the edit extra
		// and the store lookups.
		return (int) AccountStore.getInstance().insertAccount(account);
	}

	private static SIPPreferences edit(int accountId) {
		// EXTRA_UID carries the id of the account to edit.
		return start(SIPPreferences.class, new Intent()
				.putExtra(ACTION, "com.airtimesharing.android.ui.preferences.accountpreferences.action.edit")
				.putExtra(Intent.EXTRA_UID, accountId));
	}

	/** Taps the account's row in the accounts screen; returns the editor's start. */
	private static IntentForResult editFromAccounts(AccountsActivity accounts) {
		ListView sip = (ListView) accounts.findViewById(R.id.account_list_sip);
		// Position 0 of the SIP list is the single stored SIP account.
		accounts.onItemClick(sip, null, 0, 0);
		IntentForResult started = shadowOf(accounts).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		return started;
	}

	/** Saves in the editor and hands its result to the accounts screen. */
	private static void save(AccountsActivity accounts, IntentForResult started, AccountPreferences editor) {
		editor.findViewById(R.id.saveButton).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(accounts).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/** Dials from the dialer, checks the number that went out; returns the codec line of the call's statistics, then ends it. */
	private static String dial(String typed, String sent) {
		// The screens opened before are left aside.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// dialFromDialer builds the intent, and the in-call screen is started with it as the
		// dialer would start it.
		InCallScreen screen = start(InCallScreen.class, CallsTest.dialFromDialer(typed));
		List<Call> calls = CallSlotManager.getInstance().getDefaultAccount().getCalls();
		// The last call of the default account is the one just placed; its number shows what the
		// rewriting sent.
		assertEquals(sent, calls.get(calls.size() - 1).getNumber());
		screen.findViewById(R.id.statisticsButton).performClick();
		// The last line of the statistics message is the codec line that is returned.
		String[] lines = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().split("\n");
		screen.findViewById(R.id.endButton).performClick();
		return lines[lines.length - 1];
	}

	private static CodecActivity openCodecs(AccountPreferences editor) {
		tap(editor, R.string.pref_key_audio_codec_settings);
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// Request codes: 4 for the codec screen, and 7 for number rewriting below.
		assertEquals(4, started.requestCode);
		return start(CodecActivity.class, started.intent);
	}

	private static AccountNumberRewritingPreferences openRewriting(AccountPreferences editor) throws Exception {
		tap(editor, R.string.pref_key_number_rewriting);
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		AccountNumberRewritingPreferences screen = start(AccountNumberRewritingPreferences.class, started.intent);
		// The country labels load in the background, behind a loading dialog.
		long end = System.currentTimeMillis() + 5000;
		while (AccountNumberRewritingPreferences.getProgressDialog(screen).isShowing()) {
			if (System.currentTimeMillis() > end) {
				fail("countries not loaded");
			}
			Thread.sleep(10);
			idle();
		}
		return screen;
	}

	/** Opens the editor's number rewriting and turns it on, for Germany, with the prefix 00. */
	private static AccountNumberRewritingPreferences rewriteForGermany(AccountPreferences editor) throws Exception {
		AccountNumberRewritingPreferences rewriting = openRewriting(editor);
		tap(rewriting, R.string.pref_key_enable_number_rewriting);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		tap(rewriting, R.string.pref_key_number_rewriting_countries_list);
		ListPreference country = (ListPreference) find(rewriting, R.string.pref_key_number_rewriting_countries_list);
		// The row is picked by the code "DE" through findIndexOfValue, so the order of the labels
		// does not matter.
		shadowOf(((AlertDialog) country.getDialog()).getListView()).performItemClick(country.findIndexOfValue("DE"));
		idle();
		type(rewriting, R.string.pref_key_number_rewriting_prefix, "00");
		return rewriting;
	}

	/** Presses the screen's button and hands its result to the editor that started it. */
	private static void returnResult(AccountPreferences editor, Activity screen, int buttonId) {
		screen.findViewById(buttonId).performClick();
		assertTrue(screen.isFinishing());
		// The screen's own starting intent is passed back, since receiveResult matches the result
		// to the request by that intent.
		shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	// ---- driving the widgets

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup moves the activity through create, start and resume, so its views and preferences
		// exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Preference find(PreferenceActivity screen, int keyId) {
		// Preference keys are string resources, so the id is resolved to its string before the
		// lookup.
		return screen.findPreference(screen.getString(keyId));
	}

	private static String text(PreferenceActivity screen, int keyId) {
		return ((EditTextPreference) find(screen, keyId)).getText();
	}

	/** Taps the preference's row in the screen's list. */
	private static void tap(PreferenceActivity screen, int keyId) {
		Preference preference = find(screen, keyId);
		ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by identity with the preference object; the root adapter's index is
			// the position clicked in the list.
			if (rows.getItem(i) == preference) {
				ListView list = screen.getListView();
				// Clicks with a null view, then idles so the dialog or activity start that the
				// click posts has happened on return.
				list.performItemClick(null, i, rows.getItemId(i));
				idle();
				return;
			}
		}
		// Fails when the preference has no row in the root adapter.
		fail("no row for " + preference.getKey());
	}

	/** Opens the field's dialog, types the text and presses OK. */
	private static void type(PreferenceActivity screen, int keyId, String value) {
		tap(screen, keyId);
		EditTextPreference field = (EditTextPreference) find(screen, keyId);
		// The text goes into the dialog's field; pressing OK then hands it to the preference,
		// where checks such as the host and port checks can refuse it.
		field.getEditText().setText(value);
		((AlertDialog) field.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void clickRow(CodecActivity codecs, int position, int viewId) {
		// Lets the list lay out its rows anew after a change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = (ListView) codecs.findViewById(R.id.codec_list);
		// getChildAt counts only the rows on screen, so the position is offset by the first
		// visible one.
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId).performClick();
		idle();
	}
}
