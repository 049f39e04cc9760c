/*
 * Drives the app's push path end to end under Robolectric. Three SIP accounts are stored with
 * different active and start-up flags, the app is started from its tab screen, and the call
 * service the app asks for is started by hand so that it runs. Each test then delivers a push
 * message to the listener service and checks which accounts were woken, through the engine's
 * push-user list and the call manager's sessions. The second test first exits through the menu and
 * destroys the service, so the same push must change nothing.
 */
package com.valnorel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.airtimesharing.android.app.HostProviders;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.AccountStore;
import valnorel.CallEngine;
import valnorel.CallManager;
import valnorel.RegistrationState;

/** A push wakes the active SIP accounts: registered ones go to the engine, the others register. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private ValnorelApp app;
	private AccountConfig registered;
	private AccountConfig unregistered;
	private AccountConfig inactive;
	private ValnorelTab tab;
	/**
	 * Set only in start(), from the PollEventsService intent the app started; start() asserts it
	 * is non-null, so both tests can rely on it.
	 */
	private ServiceController<PollEventsService> poll;

	/**
	 * The account id starts at -1 and is replaced by the id insertAccount returns. The active flag
	 * is written through the store afterwards, keyed by getAccountId(), so it must follow the
	 * insert.
	 */
	private AccountConfig store(String name, boolean active, boolean onStart) {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setName(name);
		account.setHost("127.0.0.1");
		account.setUsername(name);
		account.setAccountType(AccountProtocol.PROTO_SIP);
		account.setEnableOnStart(onStart);
		account.setId((int) AccountStore.getInstance().insertAccount(account));
		AccountStore.getInstance().setAccountActive(account.getAccountId(), active);
		return account;
	}

	/** The app starts from its tab screen; the host runs the call service the app starts. */
	@Before
	public void start() throws Exception {
		app = (ValnorelApp) RuntimeEnvironment.getApplication();
		// alice is active and enabled on start, bob is active but not enabled on start, and carol
		// is inactive. The test expects them to start as registered, unregistered and untouched.
		registered = store("alice", true, true);
		unregistered = store("bob", true, false);
		inactive = store("carol", false, true);
		tab = HostProviders.startApp().get();
		// Drains every service the app asked to start, until getNextStartedService returns null;
		// only the PollEventsService intent is built, and the rest are ignored.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (PollEventsService.class.getName().equals(i.getComponent().getClassName())) {
				// startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
				poll = Robolectric.buildService(PollEventsService.class, i).create().startCommand(0, 1);
			}
		}
		assertNotNull("the app starts its call service", poll);
	}

	private void push() {
		Bundle data = new Bundle();
		data.putString("event", "call");
		// The intent only carries the extras needed to build the service; the message itself
		// arrives through the direct onMessageReceived call with the same bundle.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		Robolectric.buildService(PushGcmListenerService.class, intent).create().get()
				.onMessageReceived("sender", data);
	}

	@Test
	public void pushWakesActiveSipAccounts() {
		// Reading the user id requires alice's session to exist already after start-up, while bob
		// has none until a push arrives.
		int userId = CallManager.getInstance().getSession(registered.getAccountId()).getUserId();
		assertNull(CallManager.getInstance().getSession(unregistered.getAccountId()));
		List<Integer> before = CallEngine.getInstance().getPushUsers();

		push();

		List<Integer> after = CallEngine.getInstance().getPushUsers();
		// Exactly one user is appended per push, and it is alice. Bob is woken by registering
		// instead, and carol, being inactive, not at all.
		assertEquals(before.size() + 1, after.size());
		assertEquals(userId, (int) after.get(after.size() - 1));
		assertEquals(RegistrationState.READY, CallManager.getInstance()
				.getAccountState(unregistered.getAccountId()).getRegistrationInfo().getState());
		assertNull(CallManager.getInstance().getSession(inactive.getAccountId()));
	}

	@Test
	public void afterExitAPushWakesNothing() {
		// Selecting menu item 1 exits the app, and that must stop the call service, as the next
		// line checks by class name.
		tab.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(PollEventsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Robolectric does not destroy a stopped service by itself, so the controller destroys it
		// to match the stop.
		poll.destroy();

		int before = CallEngine.getInstance().getPushUsers().size();
		push();
		assertEquals(before, CallEngine.getInstance().getPushUsers().size());
		assertNull(CallManager.getInstance().getSession(unregistered.getAccountId()));
	}
}
