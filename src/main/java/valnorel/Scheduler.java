package valnorel;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks after a delay on one background thread of its own (used by KeepAliveTimer).
 */
public class Scheduler {

	private final Handler handler;

	public Scheduler(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void schedule(int delayMs, Runnable task) {
		handler.postDelayed(task, delayMs);
	}

	public void cancel(Runnable task) {
		handler.removeCallbacks(task);
	}
}
