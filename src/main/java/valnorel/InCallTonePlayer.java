/*
 * Plays one call tone on the voice-call stream on its own thread. run maps the tone id to a
 * generator tone, volume and duration, then starts the tone and waits on this object for the
 * duration. stopTone can cut the wait short with notify. The state field is 0 when idle, 1 while
 * playing and 2 once a stop is requested. When playback ends, CallUtils.onCallsIdle runs if the
 * call manager is idle.
 */
package valnorel;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.valnorel.android.phone.ValnorelApp;

/**
 * In-call tone player. Used for playing various tones within calls.
 *
 */
public class InCallTonePlayer extends Thread {
    /**
     * Tone ID.
     */
    private int toneId;

    /**
     * Tone status.
     */
    private int state;
    private CallManager callManager;

    /**
     * Default constructor that initializes the private attributes with
     * corresponding values.
     *
     * @param tone the ID of the tone to play.
     */
    InCallTonePlayer(final int tone) {
        this.toneId = tone;
        this.state = 0;
        callManager = ValnorelApp.getInstance().callManager;
    }

    @Override
    public void run() {
        int toneType;
        int toneVolume;
        int toneDuration;

        // Tone type, volume and duration for each tone id.
        switch (this.toneId) {
            case 5:
                toneType = ToneGenerator.TONE_PROP_PROMPT;
                toneVolume = 80;
                toneDuration = 200;
                break;
            case 3:

                toneType = ToneGenerator.TONE_SUP_CONGESTION;
                toneVolume = 80;
                toneDuration = 4000;
                break;
            case 2:
                toneType = ToneGenerator.TONE_SUP_BUSY;
                toneVolume = 80;
                toneDuration = 4000;
                break;
            case 1:
                toneType = ToneGenerator.TONE_SUP_CALL_WAITING;
                toneVolume = 80;

                // MAX_VALUE minus 20, plus the 20 added before waiting, gives exactly MAX_VALUE
                // without overflow, so the tone plays until stopTone.
                toneDuration = Integer.MAX_VALUE - 20;
                break;
            case 13:

                toneType = ToneGenerator.TONE_SUP_RINGTONE;
                toneVolume = 80;
                toneDuration = Integer.MAX_VALUE - 20;
                break;
            case 10:
                toneType = ToneGenerator.TONE_CDMA_CALLDROP_LITE;
                toneVolume = 50;
                // 150 plus 225 gives 375 ms, plus 20 ms more before waiting.
                toneDuration = 150 + 225;
                break;

            default:
                // An unknown id throws on this player thread, before any generator is created.
                throw new IllegalArgumentException("Bad toneId: " + this.toneId);
        }

        ToneGenerator toneGenerator;
        try {
            // If the generator cannot be created, no tone plays and the idle check below is
            // skipped.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL,
                    toneVolume);
        } catch (RuntimeException e) {
            AppLog.warn(
                    "InCallTonePlayer",
                    "InCallTonePlayer: Exception caught while creating "
                            + "ToneGenerator: " + e);
            toneGenerator = null;
        }

        if (toneGenerator != null) {
            synchronized (this) {
                // If stopTone already ran, the state is 2 and the tone is skipped, but the
                // generator is still released.
                if (state != 2) {
                    state = 1;
                    toneGenerator.startTone(toneType);
                    toneDuration += 20;

                    try {
                        // wait releases the monitor so that stopTone can enter and notify before
                        // the timeout.
                        this.wait(toneDuration);
                    } catch (InterruptedException e) {
                        AppLog.warn("InCallTonePlayer",
                                "InCallTonePlayer stopped: " + e);
                    }

                    toneGenerator.stopTone();
                }
                toneGenerator.release();
                state = 0;
            }

            // Runs outside the lock, after the generator has been released.
            if (callManager.getState() == ManagerState.IDLE) {
                CallUtils.onCallsIdle();
            }
        }
    }

    /**
     * Used to stop the tone playback.
     */
    public final void stopTone() {
        synchronized (this) {
            // notify is sent only while a tone is playing. Setting state 2 afterwards also stops a
            // player that has not started its tone yet.
            if (state == 1) {
                notify();
            }
            state = 2;
        }
    }

}
