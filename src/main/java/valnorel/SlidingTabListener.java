package valnorel;

/**
 * Told by the incoming-call slider (SlidingTab) when a handle is grabbed or released (0 none,
 * 1 left, 2 right) and when a drag completes (1 answer, 2 reject).
 */
public interface SlidingTabListener {

	void onTrigger(int whichHandle);

	void onGrabbedStateChange(int grabbedState);
}
