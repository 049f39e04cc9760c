package com.airtimesharing.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;

import com.valnorel.android.host.CallLogProvider;
import com.valnorel.android.host.ContactsProvider;
import com.valnorel.android.ui.ValnorelTab;

import valnorel.AccountController;
import valnorel.CallEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for tests and the launch class: registers the stand-in system providers (call
 * log, contacts) that Robolectric lacks, adds call-log rows and contacts to them, starts the app
 * and changes the active network.
 */
public final class HostProviders {

	private HostProviders() {
	}

	/** Registers the call log ("call_log") and contacts ("com.android.contacts") stand-ins. */
	public static void register() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Logs a call: type is Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE, date in ms since
	 * the epoch, duration in seconds; a missed call is logged as new (unread). Returns the row id.
	 */
	public static long addCall(String number, int type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, date);
		values.put(Calls.DURATION, duration);
		values.put(Calls.NEW, type == Calls.MISSED_TYPE ? 1 : 0);
		return ContentUris.parseId(resolver().insert(Calls.CONTENT_URI, values));
	}

	/** Adds a contact with one mobile number. Returns the contact id. */
	public static long addContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		long contactId = ContentUris.parseId(resolver().insert(Contacts.CONTENT_URI, contact));
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID, contactId);
		phone.put(Phone.NUMBER, number);
		phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver().insert(Phone.CONTENT_URI, phone);
		return contactId;
	}

	/**
	 * Starts the app from its tab screen in a new process: the host runs every test in one, where
	 * the engine stand-in would still run with the accounts an earlier test registered. What the
	 * start opens besides (the first-launch screen) is left aside.
	 */
	public static ActivityController<ValnorelTab> startApp() {
		CallEngine.getInstance().stop();
		new AccountController().stop();
		ActivityController<ValnorelTab> tab = Robolectric.buildActivity(ValnorelTab.class).setup();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return tab;
	}

	/** Makes the network active (a ConnectivityManager.TYPE_*, with a mobile network type) and announces it. */
	public static void connect(int type, int mobileType) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkType(mobileType);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, type, mobileType, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
