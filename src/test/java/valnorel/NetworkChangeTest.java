/*
 * Drives the app's connectivity handling through HostProviders.connect and checks what follows:
 * the engine's network-change counter, a notification for a forbidden mobile network, a started
 * PollEventsService and the engine's started flag. Each test first starts the app with
 * READ_PHONE_STATE granted. Some changes finish off the test thread, so the tests poll
 * app.connectionPolicy.networkChangeInProgress or the engine counter instead of asserting at once.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;

import com.airtimesharing.android.app.HostProviders;
import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.preferences.ConnectivityPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connectivity broadcasts reach the network policy, the engine and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

	private ValnorelApp app;
	/**
	 * CallEngine is a process-wide singleton, so its counter carries over between tests. The first
	 * test therefore compares against a count it reads itself, not against zero.
	 */
	private final CallEngine engine = CallEngine.getInstance();

	@Before
	public void startApp() {
		app = (ValnorelApp) RuntimeEnvironment.getApplication();
		// The permission is granted before HostProviders.startApp, so the start runs with
		// READ_PHONE_STATE already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HostProviders.startApp();
	}

	/** Waits until the change in progress is done (the policy then hands on a queued one). */
	private void awaitChangeDone() throws InterruptedException {
		// Polls at most 60 times 50 ms, about three seconds. If the change is still in progress
		// after that, it returns quietly and leaves any failure to the caller's asserts.
		for (int i = 0; i < 60 && app.connectionPolicy.networkChangeInProgress; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void wifiToMobileReachesEngineOneChangeAtATime() throws Exception {
		HostProviders.connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		awaitChangeDone();
		// Read only after the Wi-Fi change has settled, so this base already includes it.
		int before = engine.getNetworkChangeCount();

		HostProviders.connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// The mobile change is expected to reach the engine before connect returns.
		assertEquals(before + 1, engine.getNetworkChangeCount());

		// A change while the last is in progress waits for it, then reaches the engine too.
		HostProviders.connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// Read at once, the count has not moved, so this second change must not have reached the
		// engine synchronously.
		assertEquals(before + 1, engine.getNetworkChangeCount());
		// This uses the same three-second poll as awaitChangeDone, but waits on the counter,
		// because the held change lands only after the one before it ends.
		for (int i = 0; i < 60 && engine.getNetworkChangeCount() < before + 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(before + 2, engine.getNetworkChangeCount());
	}

	@Test
	public void forbiddenThreeGShowsNotificationDropsTheNetworkAndPollServiceStarts() {
		// setup() takes the preference screen through its lifecycle, so findPreference can find
		// the checkbox.
		ConnectivityPreferences screen = Robolectric.buildActivity(ConnectivityPreferences.class).setup().get();
		((CheckBoxPreference) screen.findPreference(app.getString(R.string.pref_key_run_on_three_g))).setChecked(false);
		// Lets any work posted by unchecking the preference run before the network changes.
		shadowOf(Looper.getMainLooper()).idle();
		HostProviders.connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Exactly one notification is expected. "android.text" is the key of the notification's
		// main text.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(app.getString(R.string.wrong_wireless_network_type), shadowOf(nm).getAllNotifications()
				.get(0).extras.getCharSequence("android.text").toString());
		boolean pollStarted = false;
		// Drains every started-service intent, because other services may have been started too.
		// pollStarted becomes true if any one of them names PollEventsService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			pollStarted |= new ComponentName(app, PollEventsService.class).equals(i.getComponent());
		}
		assertTrue(pollStarted);
		// The forbidden network is let go.
		assertFalse(CallEngine.getInstance().isStarted());

		// Back on an allowed network (Wi-Fi), the notification goes.
		HostProviders.connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_HSPA);
		// The HSPA subtype is passed again, but with Wi-Fi as the type the notification is
		// expected to be cancelled.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
