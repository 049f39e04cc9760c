/*
 * Lets FirstLaunch.handleDelayedStart for one launcher be passed wherever a Runnable is taken.
 */
package valnorel;

import com.valnorel.android.external.FirstLaunch;

public class FirstLaunchRunnable implements Runnable {
	final FirstLaunch launcher;

	public FirstLaunchRunnable(FirstLaunch launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		FirstLaunch.handleDelayedStart(launcher);
	}
}
