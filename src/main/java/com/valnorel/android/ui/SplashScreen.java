package com.valnorel.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.airtimesharing.android.app.R;

import valnorel.SplashThread;

/**
 * The launcher: shows the app's name for a moment, then SplashThread opens the start screen.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new SplashThread(this, Integer.parseInt(getString(R.string.config_splash_screen_wait_time))).start();
	}
}
