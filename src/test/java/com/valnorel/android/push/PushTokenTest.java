/*
 * Checks the push token's life cycle. The first service the app starts is the registration
 * service, and handling its intent stores the token and the type "android" in the app settings. A
 * token refresh starts that service again without changing the token, and a later onCreate starts
 * no service at all.
 */
package com.valnorel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token is fetched at the first start and kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

	@Test
	public void tokenIsFetchedAtFirstStartAndStoredOnce() {
		ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

		// onHandleIntent is called directly, so the work runs on the test thread rather than on
		// the intent service's worker.
		Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
		String token = app.getSettings().get("pn-uri");
		assertNotNull(token);
		assertEquals("android", app.getSettings().get("pn-type"));

		// A token refresh fetches the same token again; a later start fetches none.
		Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
		Robolectric.buildService(PushInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
		// The refresh listener is expected to start the registration service again, and its intent
		// is handled the same way.
		Intent again = shadowOf(app).getNextStartedService();
		Robolectric.buildService(RegistrationIntentService.class, again).create().get().onHandleIntent(again);
		assertEquals(token, app.getSettings().get("pn-uri"));
		app.onCreate();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
