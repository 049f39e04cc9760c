package com.valnorel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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

	private AccountConfig store(String name, AccountProtocol type, boolean active) {
		AccountConfig account = new AccountConfig();
		account.setAccountId(-1);
		account.setName(name);
		account.setHost("127.0.0.1");
		account.setUsername(name);
		account.setAccountType(type);
		account.setId((int) AccountStore.getInstance().insertAccount(account));
		AccountStore.getInstance().setAccountActive(account.getAccountId(), active);
		return account;
	}

	@Before
	public void accounts() throws Exception {
		app = (ValnorelApp) RuntimeEnvironment.getApplication();
		registered = store("alice", AccountProtocol.PROTO_SIP, true);
		unregistered = store("bob", AccountProtocol.PROTO_SIP, true);
		inactive = store("carol", AccountProtocol.PROTO_SIP, false);
		app.accountController.registerAccount(registered);
		app.startEngine();
	}

	private void push() {
		Bundle data = new Bundle();
		data.putString("event", "call");
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
		Robolectric.buildService(PushGcmListenerService.class, intent).create().get()
				.onMessageReceived("sender", data);
	}

	@Test
	public void pushWakesActiveSipAccounts() {
		ServiceController<PollEventsService> poll = Robolectric.buildService(PollEventsService.class);
		poll.create().startCommand(0, 1);
		int userId = CallManager.getInstance().getSession(registered.getAccountId()).getUserId();
		List<Integer> before = CallEngine.getInstance().getPushUsers();

		push();

		List<Integer> after = CallEngine.getInstance().getPushUsers();
		assertEquals(before.size() + 1, after.size());
		assertEquals(userId, (int) after.get(after.size() - 1));
		assertEquals(RegistrationState.READY, CallManager.getInstance()
				.getAccountState(unregistered.getAccountId()).getRegistrationInfo().getState());
		assertNull(CallManager.getInstance().getSession(inactive.getAccountId()));
		poll.destroy();
	}

	@Test
	public void pushWithoutPollServiceWakesNothing() {
		int before = CallEngine.getInstance().getPushUsers().size();
		push();
		assertEquals(before, CallEngine.getInstance().getPushUsers().size());
		assertNull(CallManager.getInstance().getSession(unregistered.getAccountId()));
	}
}
