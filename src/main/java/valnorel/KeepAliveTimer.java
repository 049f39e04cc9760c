/*
 * Schedules itself on a Scheduler after an interval given in seconds. Rescheduling cancels any
 * earlier schedule first, and stop marks it not running and cancels it. run only sleeps 10 ms and
 * logs if interrupted.
 */
package valnorel;

/**
 * The task scheduled periodically for keep alive processing.
 *
 */
class KeepAliveTimer implements Runnable {
	/**
	 * A scheduler that invokes this task
	 */
	private Scheduler scheduler;
	/**
	 * State of this timer
	 */
	private boolean running = false;

	/**
	 * The interval in seconds in which this task is scheduled.
	 */
	private int interval;

	KeepAliveTimer() {

	}

	/**
	 * Sets a scheduler instance.
	 * 
	 * @param _scheduler
	 *            the {@link Scheduler} instance.
	 */
	public final void setScheduler(final Scheduler _scheduler) {
		this.scheduler = _scheduler;
	}

	/**
	 * Schedules this task to be run on {@link Scheduler} thread with set
	 * interval
	 */
	final void start() {
		scheduleAt(interval);
	}

	/**
	 * Schedules this task to be run on {@link Scheduler} thread with the
	 * given interval
	 * 
	 * @param _interval
	 *            the given interval.
	 */
	final void scheduleAt(final int _interval) {
		// Cancelling first prevents two pending schedules of the same task.
		if (running) {
			scheduler.cancel(this);
		}
		// A non-positive interval or a missing scheduler leaves the task unscheduled and keeps the
		// old interval.
		if (_interval > 0 && scheduler != null) {
			running = true;
			this.interval = _interval;
			// Seconds become milliseconds: an interval of 30 is scheduled at 30000.
			scheduler.schedule(interval * 1000, this);
		}
	}

	final int getInterval() {
		return interval;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			AppLog.error("KeepAliveProcess",
					"Error during sleep process");
		}
	}

	final void stop() {
		this.running = false;
		scheduler.cancel(this);
	}
}
