/*
 * Answers an incoming call automatically on the main thread. The constructor stores the call, a
 * delay in seconds and an immediate flag, and scheduleAutoAnswer posts an AutoAnswerTask either at
 * once or after the delay.
 */
package valnorel;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * The class responsible for scheduling the received phone calls to be answered
 * automatically.
 *
 */
public class AutoAnswerScheduler {

    /**
     * The call manager.
     */
    CallManager callManager;
    /**
     * The handler on which the runnable is posted.
     */
    private Handler handler;
    /**
     * The int value of delay.
     */
    private int delay;

    private boolean immediate;

    Call call;

    /**
     * Wrapper for incoming {@link Call}.
     *
     * @param _call             incoming call
     * @param _autoAnswerTime interval for auto answer
     * @param _immediate        flag which indicates if we should answer immediately or
     *                          with specified interval
     */
    public AutoAnswerScheduler(Call _call, int _autoAnswerTime,
                               boolean _immediate) {
        callManager = CallManager.getInstance();
        delay = Integer.valueOf("5");
        immediate = false;
        this.call = _call;
        this.delay = _autoAnswerTime;
        this.immediate = _immediate;
    }


    /**
     * Schedule the auto answer for the call on the main thread.
     */
    public final void scheduleAutoAnswer() {
        // A new main-looper handler is made on each call, so calling twice posts two tasks.
        handler = new Handler(Looper.getMainLooper());

        if (immediate) {
            handler.post(new AutoAnswerTask(this));
        } else {
            // A negative delay throws; zero posts with no wait.
            if (delay < 0) {
                throw new IllegalArgumentException(
                        "The auto asnwer delay is negative value");
            } else {
                // The delay is in seconds: 5 becomes 5000 ms.
                handler.postDelayed(new AutoAnswerTask(this),
                        TimeUnit.SECONDS.toMillis(delay));
            }
        }

    }


}
