/*
 * Runs the app under Robolectric the way a launcher would: it registers the host providers, starts
 * the provisioning server and points the HTTP layer at it, shows the splash screen and waits for
 * the screen it opens. It then builds that screen, and for a tab activity also each tab's content
 * activity. Each screen's visible texts are printed and its window is drawn to a PNG under target.
 */
package com.airtimesharing.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.SplashScreen;

import java.io.FileOutputStream;

import valnorel.HttpRequestTask;
import valnorel.ProvisioningServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host: starts the app as Android would and shows what is on screen. Run it with
 * {@code mvn -q test -Dtest=LaunchApp}; it prints the screen's texts and writes target/launch-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		HostProviders.register();
		ProvisioningServer server = ProvisioningServer.start();
		// Set before the splash screen is built, so any request the app makes goes to the local
		// server.
		System.setProperty(HttpRequestTask.SERVER_PROPERTY, server.getBaseUrl());
		ValnorelApp app = ValnorelApp.getInstance();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show("Splash", splash);
		Intent next = null;
		// Polls for up to 10000 ms in 100 ms steps, about a hundred rounds; idling the main looper
		// each round lets work the splash screen posted run and start its next screen.
		for (int waited = 0; next == null && waited < 10000; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash screen opened nothing");
		}
		// Builds whatever class the intent names and passes it the intent itself, so the screen
		// sees the same extras it would on a device.
		Activity tab = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		show(tab.getClass().getSimpleName(), tab);
		// The host's TabHost (Robolectric's) keeps the tabs' screens apart: each is shown on its own.
		if (tab instanceof TabActivity) {
			TabHost host = ((TabActivity) tab).getTabHost();
			// The four tab tags are looked up one by one; each spec gives the tab's label view and
			// the intent of its content activity.
			for (String tag : new String[] { "dialer", "call_log", "contacts", "config" }) {
				TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tag);
				TextView label = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_text);
				System.out.println("Tab '" + label.getText() + "'");
				Intent content = shadowOf(spec).getContentAsIntent();
				show("tab-" + tag, Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
						.asSubclass(Activity.class), content).setup().get());
			}
		}
		// Reports every other screen started along the way, emptying the queue of started intents.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("It also opened: " + started.getComponent().getClassName());
		}
		server.stop();
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println(name + " shows:" + texts);
		// Drawn at the decor view's laid-out size; createBitmap throws when either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Views that are hidden or gone are skipped together with all their children, so only what
		// is on screen is listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
