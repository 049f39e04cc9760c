/*
 * Sets the title and layout, then wires the Twitter button to a listener that receives this
 * activity.
 */
package com.valnorel.android.external;

import android.app.Activity;
import android.os.Bundle;

import com.airtimesharing.android.app.R;

import valnorel.TwitterClickListener;

/**
 * The provider's social pages: a button opens its Twitter profile.
 */
public class SocialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.config_label_social);
		setContentView(R.layout.social);
		findViewById(R.id.twitter_button).setOnClickListener(new TwitterClickListener(this));
	}
}
