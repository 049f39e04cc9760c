package com.valnorel.android.ui;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import valnorel.BaseActivity;
import valnorel.CallEngine;

/**
 * Represents the activity that informs the user about the app.
 */
public class About extends BaseActivity {
    /**
     * Called when an about activity is created.
     *
     * @param state
     *         The state of the about activity.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);

        CallEngine engine = CallEngine.getInstance();
        ValnorelApp app = ValnorelApp.getInstance();

        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Setting the width to MATCH_PARENT makes the window span the full screen width, whatever
        // width the theme gives it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Set the labels
        TextView title = (TextView) findViewById(R.id.about_title);
        TextView revision = (TextView) findViewById(R.id.about_revision);
        TextView copyright = (TextView) findViewById(R.id.about_copy);
        TextView site = (TextView) findViewById(R.id.about_site);
        TextView manufacturerLabel = (TextView) findViewById(R.id.about_manufacturer);
        TextView brandLabel = (TextView) findViewById(R.id.about_brand);
        TextView modelLabel = (TextView) findViewById(R.id.about_model);

        title.setText(getString(R.string.about_title, app.version));
        revision.setText(getString(R.string.about_label_library_revision,
                engine.getLibraryRevision()));
        copyright.setText(getString(R.string.about_label_copyright));
        // The site string holds HTML. Html.fromHtml turns it into spans, and LinkMovementMethod
        // makes its links respond to taps.
        site.setText(Html.fromHtml(getString(R.string.about_label_site)));
        site.setMovementMethod(LinkMovementMethod.getInstance());
        manufacturerLabel.setText(getString(R.string.about_label_manufacturer, manufacturer));
        brandLabel.setText(getString(R.string.about_label_brand, brand));
        modelLabel.setText(getString(R.string.about_label_model, model));

        WebView webView = (WebView) findViewById(R.id.webview);

        String deviceLanguage = Locale.getDefault().getLanguage();
        // For example, a device language of en gives aboutEN.html, which is then checked against
        // the assets.
        String aboutHTML = "about" + deviceLanguage.toUpperCase() + ".html";
        try {
            AssetManager assets = getResources().getAssets();
            // Listing the asset root can throw IOException. That case loads the default page in
            // the catch below.
            List<String> fileNames = Arrays.asList(assets.list(""));

            if (fileNames.contains(aboutHTML)) {
                // Load the localized file
                webView.loadUrl("file:///android_asset/about" + deviceLanguage.toUpperCase() +
                        ".html");
            }
            else {
                // Load the default version
                webView.loadUrl("file:///android_asset/about.html");
            }
        }
        catch (IOException e) {
            // Load the default version
            webView.loadUrl("file:///android_asset/about.html");
        }
    }
}
