package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The app's side of the engine's life cycle: it keeps the engine running while the app is in use.
 */
public final class AppBridge {

	private static final AppBridge instance = new AppBridge();

	private AppBridge() {
	}

	public static AppBridge getInstance() {
		return instance;
	}

	/** Starts the engine again if it was stopped while the screen was away. */
	public void refresh() {
		ValnorelApp.getInstance().startEngine();
	}

	private boolean suspendPending;

	/** No network may be used: the engine stops and lets its connections go; refresh() starts it again. */
	public void releaseNetwork() {
		CallEngine.getInstance().stop();
	}

	/** First step of a suspend: marks it, finishSuspend() carries it out. */
	public synchronized void prepareSuspend() {
		suspendPending = true;
	}

	/** Stops the engine if a suspend was prepared; refresh() starts it again, registering anew. */
	public static void finishSuspend() {
		synchronized (instance) {
			if (instance.suspendPending) {
				instance.suspendPending = false;
				CallEngine.getInstance().stop();
			}
		}
	}

	/** Brings the app's state in line with the engine's, as after a push woke the app. */
	public void sync() {
		CallUtils.refreshState();
	}
}
