package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.ui.ValnorelCrashActivity;

/**
 * The app's handler of uncaught exceptions: it opens the crash screen with the exception (extra
 * "exception"), then hands the exception on to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			Exception exception = throwable instanceof Exception
					? (Exception) throwable : new Exception(throwable);
			Intent intent = new Intent(context, ValnorelCrashActivity.class);
			intent.putExtra("exception", exception);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} finally {
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
