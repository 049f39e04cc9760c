package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airtimesharing.android.app.R;

import valnorel.AppLog;
import valnorel.Call;
import valnorel.CallButtonState;
import valnorel.CallData;
import valnorel.CallException;
import valnorel.CallGroup;
import valnorel.CallNotifier;
import valnorel.CallSlotManager;
import valnorel.CallState;
import valnorel.CallUtils;

/**
 * The in-call screen: the other party and the call state, the incoming-call slider or the call
 * buttons (InCallTouchUi), and the DTMF dialpad. It redraws as the calls change, and when the last
 * call is over it hands on to the call log with the call-end screen.
 */
public class InCallScreen extends Activity implements View.OnClickListener {

	private static final int[] DTMF_BUTTONS = { R.id.dialpad_0, R.id.dialpad_1, R.id.dialpad_2,
			R.id.dialpad_3, R.id.dialpad_4, R.id.dialpad_5, R.id.dialpad_6, R.id.dialpad_7,
			R.id.dialpad_8, R.id.dialpad_9, R.id.dialpad_star, R.id.dialpad_pound };
	private static final String DTMF_DIGITS = "0123456789*#";

	/** The screen that is up, told of every call change. */
	private static InCallScreen shown;

	private CallSlotManager cm;
	private AudioManager audioManager;
	private InCallTouchUi touchUi;
	private TextView stateView;
	private TextView partyView;
	private TextView hintView;
	private View dialpad;
	private AlertDialog statisticsDialog;
	private Call lastCall;
	private boolean ended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incall_screen);
		cm = CallSlotManager.getInstance();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		stateView = (TextView) findViewById(R.id.incall_state);
		partyView = (TextView) findViewById(R.id.incall_party);
		hintView = (TextView) findViewById(R.id.incall_hint);
		dialpad = findViewById(R.id.incall_dialpad);
		for (int id : DTMF_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		touchUi = (InCallTouchUi) findViewById(R.id.inCallTouchUi);
		touchUi.setInCallScreenInstance(this);
		shown = this;
		refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refresh();
	}

	@Override
	protected void onDestroy() {
		dismissPopup();
		touchUi.setInCallScreenInstance(null);
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	/** Redraws the in-call screen that is up, if any. */
	public static void updateScreen() {
		if (shown != null) {
			shown.refresh();
		}
	}

	private void refresh() {
		if (ended) {
			return;
		}
		Call call = currentCall();
		if (call == null) {
			if (lastCall != null) {
				callEnded();
				return;
			}
		} else {
			lastCall = call;
			stateView.setText(titleOf(call.getState()));
			partyView.setText(call.getNumber());
		}
		touchUi.updateState(cm);
	}

	/** The leg to show: a ringing call first, then the active one, then the held one. */
	private Call currentCall() {
		CallGroup[] groups = { cm.getRingingCall(), cm.getForegroundCall(), cm.getBackgroundCall() };
		for (CallGroup group : groups) {
			if (group != null && !group.isDead()) {
				return group.getEarliestConnection();
			}
		}
		return null;
	}

	private static int titleOf(CallState state) {
		switch (state) {
		case ACTIVE:
			return R.string.card_title_in_progress;
		case HOLDING:
			return R.string.card_title_on_hold;
		case INCOMING:
		case WAITING:
			return R.string.card_title_incoming_call;
		case DIALING:
		case ALERTING:
			return R.string.card_title_dialing;
		case DISCONNECTING:
			return R.string.card_title_hanging_up;
		default:
			return R.string.card_title_call_ended;
		}
	}

	/** The last call is over: the tab screen opens the call log and the call-end screen. */
	private void callEnded() {
		ended = true;
		stateView.setText(R.string.card_title_call_ended);
		Intent intent = new Intent("com.airtimesharing.android.app.action.CALL_LOGS_TAB")
				.setClass(this, ValnorelTab.class)
				.putExtra("call_end_activity", true)
				.putExtra("call_end_activity_caller_id", (int) CallNotifier.getInstance().getLastCallLogId())
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < DTMF_BUTTONS.length; i++) {
			if (DTMF_BUTTONS[i] == v.getId() && cm.hasForegroundCall()) {
				cm.sendDtmf(DTMF_DIGITS.charAt(i));
			}
		}
	}

	/** A press on one of the in-call buttons or a completed slide of the incoming-call slider. */
	public void handleOnscreenButtonClick(int id) {
		try {
			if (id == R.id.answerButton) {
				cm.answerCall(cm.getRingingCall());
			} else if (id == R.id.rejectButton) {
				cm.getRingingCall().hangUp();
			} else if (id == R.id.endButton) {
				if (cm.hasForegroundCall()) {
					cm.endCall(cm.getForegroundCall());
				} else {
					cm.getBackgroundCall().hangUp();
				}
			} else if (id == R.id.muteButton) {
				audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
			} else if (id == R.id.speakerButton) {
				audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
			} else if (id == R.id.holdButton) {
				CallSlotManager.hold(cm.hasForegroundCall() ? cm.getForegroundCall() : cm.getBackgroundCall());
			} else if (id == R.id.dialpadButton) {
				dialpad.setVisibility(dialpad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (id == R.id.addCallButton) {
				// The active call goes on hold while the next number is dialled.
				CallSlotManager.hold(cm.getForegroundCall());
				startActivity(new Intent("com.airtimesharing.android.app.action.DIALER_TAB")
						.setPackage(getPackageName()));
			} else if (id == R.id.transferButton) {
				// The active call's party is handed over to the held call's party.
				cm.transferCall(cm.getBackgroundCall().getEarliestConnection());
			} else if (id == R.id.statisticsButton) {
				showStatistics();
			} else if (id == R.id.moreButtonFirstScreen || id == R.id.moreButtonSecondScreen) {
				touchUi.toggleScreens();
			} else {
				AppLog.warn("InCallScreen", "button not handled: " + id);
			}
		} catch (CallException e) {
			CallUtils.logException("InCallScreen", e);
			Toast.makeText(this, R.string.incall_error_call_failed, Toast.LENGTH_SHORT).show();
		}
		refresh();
	}

	private void showStatistics() {
		StringBuilder text = new StringBuilder();
		CallGroup[] groups = { cm.getForegroundCall(), cm.getBackgroundCall() };
		for (CallGroup group : groups) {
			if (group != null && !group.isDead()) {
				CallData info = group.getEarliestConnection().getInfo();
				text.append(info).append('\n');
				if (info.getCodec() != null) {
					text.append(getString(R.string.call_codec_used, info.getCodec())).append('\n');
				}
			}
		}
		dismissPopup();
		statisticsDialog = new AlertDialog.Builder(this).setTitle(R.string.individual_call_statistics)
				.setMessage(text.toString().trim()).setPositiveButton(R.string.ok, null).show();
	}

	/** What the buttons can do now, worked out from the calls and the audio routing. */
	public CallButtonState getCallButtonState() {
		CallGroup fg = cm.getForegroundCall();
		CallGroup bg = cm.getBackgroundCall();
		boolean fgAlive = fg != null && !fg.isDead();
		boolean bgAlive = bg != null && !bg.isDead();
		boolean fgActive = fgAlive && fg.getState() == CallState.ACTIVE;
		CallButtonState state = new CallButtonState();
		state.endEnabled = fgAlive || bgAlive;
		state.dialpadEnabled = fgActive;
		state.dialpadActive = dialpad.getVisibility() == View.VISIBLE;
		state.muteEnabled = fgAlive || bgAlive;
		state.muteActive = audioManager.isMicrophoneMute();
		state.speakerEnabled = fgAlive || bgAlive;
		state.speakerActive = audioManager.isSpeakerphoneOn();
		state.holdAvailable = fgAlive || bgAlive;
		state.holdEnabled = (fgActive && !bgAlive) || (!fgAlive && bgAlive);
		state.holdActive = !fgAlive && bgAlive;
		state.addCallEnabled = fgActive && !bgAlive;
		state.transferEnabled = fgActive && bgAlive;
		state.statisticsEnabled = fgAlive || bgAlive;
		return state;
	}

	/** The buttons show while a call is up (active or held). */
	public boolean canShowInCallControls() {
		return cm.hasForegroundCall() || cm.hasBackgroundCall();
	}

	public boolean isPopupShowing() {
		return statisticsDialog != null && statisticsDialog.isShowing();
	}

	public void dismissPopup() {
		if (statisticsDialog != null) {
			statisticsDialog.dismiss();
			statisticsDialog = null;
		}
	}

	/** The banner above the slider while a tab is grabbed; 0 clears it. */
	public void updateIncomingCallHint(int textRes, int colorRes) {
		if (textRes == 0) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setText(textRes);
			hintView.setTextColor(getResources().getColor(colorRes));
			hintView.setVisibility(View.VISIBLE);
		}
	}
}
