/*
 * Runs calls through the dialer, the pre-call activity and the in-call screen with Robolectric, on
 * a SIP account registered at the loopback host. Tests dial or ring calls on the default Phone,
 * press the screen's buttons or drag its slider, and then check call states, audio manager flags,
 * toasts, the next started activity and the call log row. Timed behavior, such as the slider's
 * redraw guard and auto-answer, is driven by idling the main looper for set durations. Recording
 * is checked on disk by polling for the WAV file.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.external.PrePlaceCallActivity;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.Call;
import valnorel.CallSlotManager;
import valnorel.CallState;
import valnorel.Phone;

/** Calls against the engine stand-in: dial, in-call buttons, incoming calls, auto-answer, recording. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private ValnorelApp app;

	@Before
	public void setUp() {
		app = ValnorelApp.getInstance();
		HostProviders.register();
	}

	/**
	 * Inserts and registers one SIP account and returns the call slot manager's default Phone,
	 * which tests then use as this account's phone.
	 */
	private Phone register() throws Exception {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setName("alice");
		account.setHost("127.0.0.1");
		account.setUsername("alice");
		account.setAccountType(AccountProtocol.PROTO_SIP);
		account.setId((int) AccountStore.getInstance().insertAccount(account));
		app.accountController.registerAccount(account);
		return CallSlotManager.getInstance().getDefaultAccount();
	}

	/** Dials in the dialer; returns what the pre-call step started (null if nothing). */
	public static Intent dialFromDialer(String number) {
		// The dialer's call button only starts the pre-call activity. That activity is built with
		// the dialer's intent and must finish at once, and what it starts in turn is the in-call
		// intent, or null when nothing can be dialed, as noAccountNoCall expects.
		Dialer dialer = Robolectric.buildActivity(Dialer.class).setup().get();
		((EditText) dialer.findViewById(R.id.digits)).setText(number);
		dialer.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(dialer).getNextStartedActivity();
		Activity pre = Robolectric.buildActivity(PrePlaceCallActivity.class, dial).setup().get();
		assertTrue(pre.isFinishing());
		return shadowOf(pre).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		// Fails the test if the button is disabled, since performClick alone would still fire on a
		// disabled view.
		assertTrue(a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	/** Drags the incoming-call slider from one side across the other. */
	private static void slide(Activity a, boolean answer) {
		View slider = a.findViewById(R.id.incomingCallWidget);
		assertEquals(View.VISIBLE, slider.getVisibility());
		// Touches start one pixel in from one edge and end one pixel in from the other, at a fixed
		// y of 5. With a width of 200, answering drags from 1 to 199 and declining from 199 to 1,
		// as a down, a move and an up 10 ms apart.
		float w = slider.getWidth();
		float from = answer ? 1 : w - 1;
		float to = answer ? w - 1 : 1;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 5, 0));
	}

	@Test
	public void dialHoldDtmfAndEnd() throws Exception {
		Phone phone = register();
		Intent inCall = dialFromDialer("5551234");
		ActivityController<InCallScreen> c = Robolectric.buildActivity(InCallScreen.class, inCall).setup();
		InCallScreen screen = c.get();
		// The dialed call is the phone's first call and is already ACTIVE when the screen opens.
		Call call = phone.getCalls().get(0);
		assertEquals(CallState.ACTIVE, call.getState());
		assertEquals("5551234", text(screen, R.id.incall_party));
		assertEquals(app.getString(R.string.card_title_in_progress), text(screen, R.id.incall_state));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inCallControls).getVisibility());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		click(screen, R.id.muteButton);
		click(screen, R.id.speakerButton);
		// Mute and speaker are read back from the system AudioManager, which the screen's buttons
		// change.
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isSpeakerphoneOn());

		click(screen, R.id.holdButton);
		assertEquals(CallState.HOLDING, call.getState());
		assertEquals(app.getString(R.string.card_title_on_hold), text(screen, R.id.incall_state));
		// The dialpad button is disabled on hold, so it is only clicked again after the call is
		// resumed.
		assertFalse(screen.findViewById(R.id.dialpadButton).isEnabled());
		click(screen, R.id.holdButton);
		assertEquals(CallState.ACTIVE, call.getState());

		click(screen, R.id.dialpadButton);
		screen.findViewById(R.id.dialpad_1).performClick();
		screen.findViewById(R.id.dialpad_2).performClick();
		// DTMF digits accumulate on the call in press order: 1 then 2 gives "12".
		assertEquals("12", call.getDtmfDigits());

		click(screen, R.id.endButton);
		assertEquals(CallState.DISCONNECTED, call.getState());
		assertTrue(screen.isFinishing());
		// Ending the call clears the microphone mute set earlier.
		assertFalse(audio.isMicrophoneMute());
		Intent end = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.airtimesharing.android.app.action.CALL_LOGS_TAB", end.getAction());
		assertTrue(end.hasExtra("call_end_activity"));
		// The call-end screen reads the ended call from the call log row it is given.
		Cursor row = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls._ID + " = ?",
				new String[] { String.valueOf(end.getIntExtra("call_end_activity_caller_id", 0)) }, null);
		assertTrue(row.moveToFirst());
		assertEquals("5551234", row.getString(row.getColumnIndex(CallLog.Calls.NUMBER)));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, row.getInt(row.getColumnIndex(CallLog.Calls.TYPE)));
		row.close();
		c.pause().stop().destroy();
	}

	@Test
	public void addCallThenTransfer() throws Exception {
		Phone phone = register();
		ActivityController<InCallScreen> c = Robolectric.buildActivity(InCallScreen.class, dialFromDialer("5551234")).setup();
		InCallScreen screen = c.get();
		// Add call puts the active call on hold and opens the dialer tab; the second call is then
		// dialed through the same dialer path.
		click(screen, R.id.addCallButton);
		Call first = phone.getCalls().get(0);
		assertEquals(CallState.HOLDING, first.getState());
		assertEquals("com.airtimesharing.android.app.action.DIALER_TAB", shadowOf(screen).getNextStartedActivity().getAction());
		dialFromDialer("5552222");
		Call second = phone.getCalls().get(1);
		assertEquals(CallState.ACTIVE, second.getState());
		// A third call cannot start while one is up and another held.
		assertFalse(valnorel.CallUtils.canDial(true));
		assertEquals(app.getString(R.string.toast_has_active_call), ShadowToast.getTextOfLatestToast());

		// Hands the existing screen a new intent, as relaunching it would, before the transfer
		// button is used.
		c.newIntent(new Intent(app, InCallScreen.class));
		click(screen, R.id.transferButton);
		// Transfer sends the active second call to the held first call's number and ends both
		// calls.
		assertEquals("5551234", second.getTransferTarget());
		assertEquals(CallState.DISCONNECTED, first.getState());
		assertEquals(CallState.DISCONNECTED, second.getState());
		assertTrue(screen.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void noAccountNoCall() {
		// With no account registered, nothing is started and a toast explains why.
		assertNull(dialFromDialer("5551234"));
		assertEquals(app.getString(R.string.toast_no_account_to_dial), ShadowToast.getTextOfLatestToast());
		assertTrue(CallSlotManager.getInstance().getAccounts().isEmpty());
	}

	@Test
	public void incomingAnsweredThenWaitingCallDeclined() throws Exception {
		Phone phone = register();
		// Robolectric's clock starts near 0: past the slider's 500 ms redraw guard, as on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Ringing starts the in-call activity from the application, and that intent is used to
		// build the screen.
		Call first = phone.ringIncomingCall("5559876");
		Intent ring = shadowOf(app).getNextStartedActivity();
		ActivityController<InCallScreen> c = Robolectric.buildActivity(InCallScreen.class, ring).setup();
		InCallScreen screen = c.get();
		assertEquals(app.getString(R.string.card_title_incoming_call), text(screen, R.id.incall_state));
		assertEquals("5559876", text(screen, R.id.incall_party));
		slide(screen, true);
		assertEquals(CallState.ACTIVE, first.getState());

		// The slider is not redrawn within 500 ms of the last slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// While the first call is active, a second ring is WAITING. Sliding to decline ends only
		// that call, and the screen keeps showing the first party.
		Call second = phone.ringIncomingCall("5550000");
		assertEquals(CallState.WAITING, second.getState());
		slide(screen, false);
		assertEquals(CallState.DISCONNECTED, second.getState());
		assertEquals(CallState.ACTIVE, first.getState());
		assertEquals("5559876", text(screen, R.id.incall_party));

		click(screen, R.id.endButton);
		assertTrue(screen.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void autoAnswerAfterTwoSeconds() throws Exception {
		// The auto-answer delay is stored as the string "2" and read as seconds: at 1900 ms the
		// call still rings, and 200 ms later, at 2100 ms, it is ACTIVE.
		app.getPreferences().edit().putBoolean(app.getString(R.string.pref_key_auto_answer_incoming_calls), true)
				.putString(app.getString(R.string.pref_key_answer_after), "2").commit();
		Phone phone = register();
		Call call = phone.ringIncomingCall("5559876");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(CallState.INCOMING, call.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(CallState.ACTIVE, call.getState());
		// Hangs up through the foreground call so that the test does not end with a live call.
		CallSlotManager.getInstance().getForegroundCall().hangUp();
	}

	@Test
	public void recordingLeavesOneWav() throws Exception {
		app.getAppPreferences().edit().putBoolean("call_recording", true).commit();
		Phone phone = register();
		File dir = new File(ValnorelApp.recordingsPath);
		// Dialing "100#2" must produce Call_100_2_ followed by an 8-digit and a 6-digit stamp, so
		// the # appears as an underscore in the file name.
		Call call = CallSlotManager.getInstance().dial(phone, "100#2");
		File[] files = waitForFiles(dir);
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("Call_100_2_\\d{8}_\\d{6}\\.WAV"));
		CallSlotManager.getInstance().getForegroundCall().hangUp();
		assertEquals(CallState.DISCONNECTED, call.getState());
		// The pause gives the recorder time to finish writing after hang-up before the header is
		// read; the file must start with RIFF and stay the only WAV.
		Thread.sleep(300);
		byte[] wav = Files.readAllBytes(files[0].toPath());
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		assertEquals(1, waitForFiles(dir).length);
	}

	/**
	 * Polls up to 50 times, 50 ms apart (about 2.5 s), for any .WAV file. It returns an empty
	 * array rather than null on timeout, and a null from listFiles, as for a missing directory,
	 * counts as no file yet.
	 */
	private static File[] waitForFiles(File dir) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			File[] files = dir.listFiles((d, name) -> name.endsWith(".WAV"));
			if (files != null && files.length > 0) {
				return files;
			}
			Thread.sleep(50);
		}
		return new File[0];
	}
}
