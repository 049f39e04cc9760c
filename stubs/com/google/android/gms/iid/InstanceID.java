/*
 * STAND-IN for Google Play services' Instance ID (com.google.android.gms.iid), which is not served
 * here. A token is made once per install for each sender and scope and kept in the app's private
 * preferences: later calls, in this run or the next, get the same token back.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * The app install's identity with the push service, and the tokens made for it.
 */
public class InstanceID {

	private static final String STORE = "com.google.android.gms.iid";
	private static InstanceID instance;

	private final Context context;
	private final SharedPreferences store;

	private InstanceID(Context context) {
		this.context = context;
		store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	/** The one Instance ID of the app install. */
	public static synchronized InstanceID getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new InstanceID(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The token that lets the sender push to this install under the scope: made at the first call
	 * and kept.
	 *
	 * @param authorizedEntity the sender the token is for
	 * @param scope what the sender may do with it, e.g. "GCM"
	 * @param extras further options (none are read)
	 */
	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras)
			throws IOException {
		String key = "token|" + authorizedEntity + "|" + scope;
		String token = store.getString(key, null);
		if (token == null) {
			byte[] bytes = new byte[24];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			token = sb.toString();
			if (!store.edit().putString(key, token).commit()) {
				throw new IOException("token could not be stored");
			}
		}
		return token;
	}
}
