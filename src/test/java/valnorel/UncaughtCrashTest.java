package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelCrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An exception nothing catches opens the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class UncaughtCrashTest {

	@Test
	public void uncaughtExceptionOpensCrashScreen() throws Exception {
		ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
		final IllegalStateException boom = new IllegalStateException("boom");
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw boom;
			}
		});
		worker.start();
		worker.join();

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ValnorelCrashActivity.class.getName(), opened.getComponent().getClassName());
		assertSame(boom, opened.getSerializableExtra("exception"));
		ValnorelCrashActivity screen = Robolectric.buildActivity(ValnorelCrashActivity.class, opened).setup().get();
		assertEquals(app.getString(R.string.send_debug_mail_dialog_msg),
				((TextView) screen.findViewById(R.id.message)).getText().toString());
	}
}
