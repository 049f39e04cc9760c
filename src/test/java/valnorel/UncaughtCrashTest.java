/*
 * Throws exceptions that nothing catches on fresh threads and checks the crash flow. A
 * ValnorelCrashActivity must start with the exception under "exception" and show the debug-mail
 * message. Its saveButton must start an ACTION_SEND_MULTIPLE intent with one attached log file
 * holding the trace. Its dialog's neutral button must empty ValnorelApp.logPath, so a second
 * crash's log holds nothing of the first.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelCrashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An exception nothing catches opens the crash screen, whose report mails the exception's trace. */
@RunWith(RobolectricTestRunner.class)
public class UncaughtCrashTest {

	private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

	/** Throws on a thread of its own; returns the crash screen it opened. */
	private ValnorelCrashActivity crash(final RuntimeException boom) throws Exception {
		// A separate thread lets the exception reach the default uncaught-exception handler
		// instead of failing the test thread.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw boom;
			}
		});
		worker.start();
		// join makes sure the handler has finished before the started activity is read.
		worker.join();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ValnorelCrashActivity.class.getName(), opened.getComponent().getClassName());
		// The extra must hold the very exception object that was thrown, not just an equal one.
		assertSame(boom, opened.getSerializableExtra("exception"));
		// The screen is built from the intent it was started with, so it sees the same extras.
		return Robolectric.buildActivity(ValnorelCrashActivity.class, opened).setup().get();
	}

	/** Presses Send; returns the text of the mail's one attachment. */
	private String send(ValnorelCrashActivity screen) throws Exception {
		screen.findViewById(R.id.saveButton).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, files.size());
		// The URI's path is opened as a plain file, which works only while the attachment is a
		// file URI.
		return new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uncaughtExceptionIsMailedAndCleared() throws Exception {
		ValnorelCrashActivity screen = crash(new IllegalStateException("broken state"));
		assertEquals(app.getString(R.string.send_debug_mail_dialog_msg),
				((TextView) screen.findViewById(R.id.message)).getText().toString());
		String log = send(screen);
		assertTrue(log.contains("java.lang.IllegalStateException: broken state"));
		// A stack trace is filled in where the exception is created. Here that is this test
		// method, not the worker's run().
		assertTrue(log.contains("\tat valnorel.UncaughtCrashTest.uncaughtExceptionIsMailedAndCleared(UncaughtCrashTest.java:"));

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Lets the deletion posted by the click run before the directory is listed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new File(ValnorelApp.logPath).list().length);

		log = send(crash(new IllegalArgumentException("second")));
		assertTrue(log.contains("java.lang.IllegalArgumentException: second"));
		// This proves the first crash's log was cleared rather than sent again.
		assertFalse(log.contains("broken state"));
	}
}
