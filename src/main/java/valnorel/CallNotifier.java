package valnorel;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.InCallScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's receiver of the engine's call events. A ringing call brings up the in-call screen
 * (with the call-waiting tone when another call is up) and is auto-answered when the calls settings
 * say so. While a call is up the media locks, the audio mode, keep-alive and, when on, recording
 * run; each ended call goes into the call log, and when the last one is over everything is let go.
 */
public final class CallNotifier implements CallEventListener {

	private static final CallNotifier instance = new CallNotifier();

	private final Map<Integer, Long> connectTimes = new HashMap<Integer, Long>();
	private final Map<Integer, CallRecorder> recorders = new HashMap<Integer, CallRecorder>();
	private InCallTonePlayer waitingTone;
	private Scheduler scheduler;
	private KeepAliveTimer keepAlive;
	private long lastCallLogId;

	private CallNotifier() {
	}

	public static CallNotifier getInstance() {
		return instance;
	}

	/** The call log row of the call that ended last (0 when none was written). */
	public synchronized long getLastCallLogId() {
		return lastCallLogId;
	}

	@Override
	public synchronized void onIncomingCall(Call call) {
		ValnorelApp app = ValnorelApp.getInstance();
		if (call.getState() == CallState.WAITING) {
			stopWaitingTone();
			waitingTone = new InCallTonePlayer(1);
			waitingTone.start();
		}
		app.startActivity(new Intent(app, InCallScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		if (AutoAnswerConfig.isAutoAnswerEnabled()) {
			new AutoAnswerScheduler(call, AutoAnswerConfig.getAnswerAfterSeconds(),
					AutoAnswerConfig.isInstantAutoAnswer()).scheduleAutoAnswer();
		}
		InCallScreen.updateScreen();
	}

	@Override
	public synchronized void onCallStateChanged(Call call) {
		CallGroup ringing = CallSlotManager.getInstance().getRingingCall();
		if (ringing == null || ringing.isDead()) {
			stopWaitingTone();
		}
		if (call.getState() == CallState.ACTIVE && !connectTimes.containsKey(call.getId())) {
			onConnected(call);
		} else if (call.getState() == CallState.DISCONNECTED) {
			onDisconnected(call);
		}
		InCallScreen.updateScreen();
	}

	private void onConnected(Call call) {
		ValnorelApp app = ValnorelApp.getInstance();
		connectTimes.put(call.getId(), System.currentTimeMillis());
		CallSlotManager.getInstance().getMediaManager().acquireLocks();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_COMMUNICATION);
		startKeepAlive(call);
		CallRecorder recorder = new CallRecorder(CallEngine.getInstance());
		if (recorder.isRecordingEnabled()) {
			recorders.put(call.getId(), recorder);
			recorder.startRecording(call.getId(), call.getInfo(), call.getNumber(), null);
		}
	}

	private void onDisconnected(Call call) {
		CallRecorder recorder = recorders.remove(call.getId());
		if (recorder != null) {
			recorder.stopRecording(call.getId());
		}
		logCall(call, connectTimes.remove(call.getId()));
		if (CallSlotManager.getInstance().getCallState() == ManagerState.IDLE) {
			if (keepAlive != null) {
				keepAlive.stop();
				keepAlive = null;
			}
			CallUtils.onCallsIdle();
		}
	}

	/** Keep-alive at the interval set for the call's account; none when it has no interval. */
	private void startKeepAlive(Call call) {
		if (keepAlive != null) {
			return;
		}
		AccountConfig account = AccountStore.getInstance().getAccount(
				call.getPhone().getUserAgent().getAccountId());
		int interval = 0;
		if (account != null && account.getKeepAliveCustomInterval() != null) {
			try {
				interval = Integer.parseInt(account.getKeepAliveCustomInterval().trim());
			} catch (NumberFormatException e) {
				interval = 0;
			}
		}
		if (scheduler == null) {
			scheduler = new Scheduler("KeepAlive");
		}
		keepAlive = new KeepAliveTimer();
		keepAlive.setScheduler(scheduler);
		keepAlive.scheduleAt(interval);
	}

	private void stopWaitingTone() {
		if (waitingTone != null) {
			waitingTone.stopTone();
			waitingTone = null;
		}
	}

	/**
	 * Writes the ended call to the call log: outgoing, incoming, or missed when an incoming call
	 * never connected; the length counts from the moment it connected.
	 */
	private void logCall(Call call, Long connectTime) {
		int type = !call.isIncoming() ? CallLog.Calls.OUTGOING_TYPE
				: connectTime != null ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, call.getNumber());
		values.put(CallLog.Calls.DATE, call.getCreateTime());
		values.put(CallLog.Calls.DURATION,
				connectTime != null ? (System.currentTimeMillis() - connectTime) / 1000 : 0);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		ContentResolver resolver = ValnorelApp.getInstance().getContentResolver();
		Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
		lastCallLogId = uri != null ? ContentUris.parseId(uri) : 0;
	}
}
