/*
 * Keeps the splash screen up for about durationMs. Then it starts FeatureFlags.startActivityClass
 * in a new task and finishes the splash screen, and it does the same at once if interrupted.
 */
package valnorel;

import android.content.Intent;

import com.valnorel.android.ui.SplashScreen;

public class SplashThread extends Thread {
	final SplashScreen splashScreen;
	final int durationMs;

	public SplashThread(SplashScreen splashScreen,int durationMs) {
		super();
		this.splashScreen = splashScreen;
		this.durationMs = durationMs;
	}

	@Override
	public void run() {
		try {
			int ms = 0;
			// Sleeps in 100 ms steps, so the wait rounds up: a durationMs of 250 gives three
			// steps, or 300 ms, and zero or less skips the wait.
			while (ms < durationMs) {
				sleep(100);
				ms += 100;
			}
		} catch (InterruptedException e) {
			// do nothing
		} finally {

			// Runs in finally, so the next activity starts whether the wait ends normally or is
			// interrupted.
			Intent intent = new Intent(splashScreen.getApplicationContext(),
					FeatureFlags.startActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			splashScreen.startActivity(intent);
			splashScreen.finish();
		}
	}
}
