/*
 * Hosts the main tabbed screen with dialer, call log, contacts and configuration tabs, and runs
 * start-up work when created. onCreate registers the activity with the application singleton,
 * starts the engine and builds the four tabs in a fixed order that the indexes in handleIntent
 * rely on. It then handles the default country, the first-launch screen, native crash dumps, the
 * what's-new dialog, the power-save warning and the battery-optimization request. onNewIntent
 * reuses handleIntent to switch tabs, and onResume refreshes connection and call state and may
 * change the app mode; feature flags are refreshed at many of these points.
 */
package com.valnorel.android.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.external.CallEndActivity;
import com.valnorel.android.external.FirstLaunch;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

import valnorel.AppBridge;
import valnorel.AppLog;
import valnorel.AppMode;
import valnorel.CallUtils;
import valnorel.ConnectionState;
import valnorel.FeatureFlags;
import valnorel.NetworkConnectionPolicy;
import valnorel.PowerSaveHelper;
import valnorel.SelectedShaderFactory;
import valnorel.ServiceStateReceiver;
import valnorel.TabChangeListener;
import valnorel.UnselectedShaderFactory;
import valnorel.WhatsNewDialog;

public class ValnorelTab
  extends TabActivity
{
  /**
   * The application singleton; onCreate stores this activity in it and reads preferences, mode and
   * call state from it.
   */
  private final ValnorelApp app = ValnorelApp.getInstance();
  private final BroadcastReceiver stateReceiver = new ServiceStateReceiver(this, (byte) 0);
  private boolean started = false;
  private TabHost tabHost;
  private TabHost.TabSpec tabSpec;
  
  public static void refreshFeatureFlags()
  {
    FeatureFlags.refresh();
  }
  
  /**
   * Called once per tab so each indicator gets its own drawable. Pressed, selected and
   * focused-selected show the SelectedShaderFactory paint; every other state shows the
   * UnselectedShaderFactory paint.
   */
  private Drawable createTabBackground()
  {
    UnselectedShaderFactory unselectedShaderFactory = new UnselectedShaderFactory(this);
    PaintDrawable paintDrawable = new PaintDrawable();
    paintDrawable.setShape(new RectShape());
    paintDrawable.setShaderFactory(unselectedShaderFactory);
    SelectedShaderFactory selectedShaderFactory = new SelectedShaderFactory(this);
    PaintDrawable selectedPaintDrawable = new PaintDrawable();
    selectedPaintDrawable.setShape(new RectShape());
    selectedPaintDrawable.setShaderFactory(selectedShaderFactory);
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, selectedPaintDrawable);
    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedPaintDrawable);
    stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_selected }, selectedPaintDrawable);
    // StateListDrawable uses the first state set that matches and an empty set matches everything,
    // so this fallback must be added last or it would hide the states above it.
    stateListDrawable.addState(new int[0], paintDrawable);
    return stateListDrawable;
  }
  
  private void handleIntent(Intent intent)
  {
    // A null intent leaves the current tab unchanged.
    if (intent != null)
    {
      String action = intent.getAction();
      // DIALER_TAB, a null action and any action not matched below all end at the dialer tab;
      // matching ignores case.
      if (!"com.airtimesharing.android.app.action.DIALER_TAB".equalsIgnoreCase(action))
      {
        if ("com.airtimesharing.android.app.action.CALL_LOGS_TAB".equalsIgnoreCase(action))
        {
          // Index 1 is the call log tab, the second one added in onCreate.
          this.tabHost.setCurrentTab(1);
          if (intent.hasExtra("call_end_activity"))
          {
            // Only the presence of call_end_activity matters; the caller id defaults to 0 when
            // absent and is passed on unchanged.
            int callerId = intent.getIntExtra("call_end_activity_caller_id", 0);
            Intent callEndIntent = new Intent(this, CallEndActivity.class);
            callEndIntent.putExtra("call_end_activity_caller_id", callerId);
            callEndIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callEndIntent);
          }
          return;
        }
        if ("com.airtimesharing.android.app.action.CONTACTS_TAB".equalsIgnoreCase(action))
        {
          this.tabHost.setCurrentTab(2);
          return;
        }
        if ("com.airtimesharing.android.app.action.CHAT_TAB".equalsIgnoreCase(action))
        {
          // Index 3 is the fourth tab added in onCreate, the configuration tab; both this action
          // and ACCOUNTS_TAB select it, the latter after refreshing the flags.
          this.tabHost.setCurrentTab(3);
          return;
        }
        if ("com.airtimesharing.android.app.action.ACCOUNTS_TAB".equalsIgnoreCase(action))
        {
          FeatureFlags.refresh();
          this.tabHost.setCurrentTab(3);
          return;
        }
      }
      this.app.setDialedNumber(intent.getStringExtra("number"));
      this.tabHost.setCurrentTab(0);
    }
  }
  
  /**
   * Marks the intent with first_launch true and starts it in a new task.
   */
  private void launchFirstLaunch()
  {
    Intent intent = new Intent(this, FirstLaunch.class);
    intent.putExtra("first_launch", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppLog.info("ValnorelTab", "Enter Softphone - ValnorelTab.onCreate()");
    this.app.tabActivity = this;
    // The pending-restart flag is cleared here, so it only lasts until this screen is next
    // created.
    if (this.app.isRestartPending()) {
      this.app.setRestartPending(false);
    }
    CallUtils.init(this);
    ServiceStateReceiver.register(this, this.stateReceiver);
    this.app.setUiVisible(true);
    this.app.startEngine();
    setContentView(R.layout.valnorel);
    this.tabHost = getTabHost();
    this.tabHost.setOnTabChangedListener(new TabChangeListener(this, (byte) 0));
    Intent intent = new Intent(this, Dialer.class);
    View indicator = LayoutInflater.from(this.tabHost.getContext()).inflate(R.layout.tab_view, null);
    TextView tabText = (TextView)indicator.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_dialer);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_dialer_image_selector), null, null);
    indicator.setBackgroundDrawable(createTabBackground());
    // Tags dialer, call_log, contacts and config are added in that order, giving indexes 0 to 3
    // for handleIntent.
    this.tabSpec = this.tabHost.newTabSpec("dialer").setIndicator(indicator).setContent(intent);
    this.tabHost.addTab(this.tabSpec);
    intent = new Intent(this, RecentCallsListActivity.class);
    indicator = LayoutInflater.from(this.tabHost.getContext()).inflate(R.layout.tab_view, null);
    tabText = (TextView)indicator.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_call_log);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_call_log_image_selector), null, null);
    indicator.setBackgroundDrawable(createTabBackground());
    this.tabSpec = this.tabHost.newTabSpec("call_log").setIndicator(indicator).setContent(intent);
    this.tabHost.addTab(this.tabSpec);
    // The contacts tab's target class comes from FeatureFlags.contactsActivity, read before the
    // refresh that follows.
    intent = new Intent(this, FeatureFlags.contactsActivity);
    indicator = LayoutInflater.from(this.tabHost.getContext()).inflate(R.layout.tab_view, null);
    tabText = (TextView)indicator.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_contacts);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_contacts_image_selector), null, null);
    indicator.setBackgroundDrawable(createTabBackground());
    this.tabSpec = this.tabHost.newTabSpec("contacts").setIndicator(indicator).setContent(intent);
    this.tabHost.addTab(this.tabSpec);
    FeatureFlags.refresh();
    intent = new Intent(this, ConfigActivity.class);
    indicator = LayoutInflater.from(this.tabHost.getContext()).inflate(R.layout.tab_view, null);
    tabText = (TextView)indicator.findViewById(R.id.tab_text);
    tabText.setText(R.string.tab_title_config);
    tabText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_config_image_selector), null, null);
    indicator.setBackgroundDrawable(createTabBackground());
    this.tabSpec = this.tabHost.newTabSpec("config").setIndicator(indicator).setContent(intent);
    this.tabHost.addTab(this.tabSpec);
    // Must come after all four tabs exist, because setCurrentTab selects by index among tabs
    // already added.
    handleIntent(getIntent());
    // The boolean under pref_key_default_country marks that a default country was saved. On first
    // run it is false, so CallUtils.getDefaultCountry() is stored under the number-rewriting key
    // once and never overwritten here afterwards.
    if (!this.app.getSharedPrefs().getBoolean(getText(R.string.pref_key_default_country).toString(), false))
    {
      SharedPreferences.Editor editor = this.app.getSharedPrefs().edit();
      String defaultCountry = CallUtils.getDefaultCountry();
      editor.putBoolean(getString(R.string.pref_key_default_country), true);
      editor.putString(getString(R.string.pref_key_number_rewriting_defauilt_country), defaultCountry);
      editor.commit();
    }
    // First-launch handling only happens in AppMode.NORMAL.
    if (this.app.getMode().equals(AppMode.NORMAL))
    {
      boolean startFirstLaunchActivity = getResources().getBoolean(R.bool.start_first_launch_activity);
      SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      // With the resource flag on and isFirstRun missing (default true), the first-launch screen
      // opens and false is stored. Every other case, including the resource flag off, refreshes
      // defaults and opens the screen only if the singleton says it has not been shown.
      if ((startFirstLaunchActivity) && (defaultPreferences.getBoolean("isFirstRun", true)))
      {
        launchFirstLaunch();
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putBoolean("isFirstRun", false);
        editor.commit();
      }
      else
      {
        FeatureFlags.refreshDefaults();
        if (!this.app.isFirstLaunchShown())
        {
          launchFirstLaunch();
          this.app.setFirstLaunchShown(true);
        }
      }
    }
    if ((FeatureFlags.nativeCrashReports) && (this.app.shouldCheckCrashDumps()))
    {
      // listFiles returns null when the path is missing or not a directory, hence the null check;
      // the crash screen opens only when at least one entry exists.
      File[] crashDumps = new File(ValnorelApp.crashDumpPath).listFiles();
      if ((crashDumps != null) && (crashDumps.length != 0))
      {
        Intent crashIntent = new Intent(this, ValnorelCrashActivity.class);
        crashIntent.putExtra("is_native_crash", true);
        startActivity(crashIntent);
      }
      // Marked as checked whether or not any dumps were found.
      this.app.onCrashDumpsChecked();
    }
    boolean dontShowAgain = ValnorelApp.getInstance().getSharedPrefs().getBoolean("WhatsNewDialog.KEY_DONT_SHOW_AGAIN", false);
    int showWhatsNew;
    // With alwaysShowWhatsNew set and don't-show-again not ticked, showWhatsNew is 1 at once. Otherwise it
    // needs a version change: a stored 0 on first run against a current code of, say, 42 stores 42
    // and gives 1 only if whatsNewOnUpdate is set; the next start reads 42 again and gives 0.
    if ((!FeatureFlags.alwaysShowWhatsNew) || (dontShowAgain))
    {
      // These are this activity's own preferences, apart from the singleton's shared ones.
      SharedPreferences preferences = getPreferences(MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      // Remembers the version code so the dialog can show once after an update
      boolean versionChanged;
      if (preferences.getInt("last_app_version_code", 0) != this.app.mVersionCode)
      {
        editor.putInt("last_app_version_code", this.app.mVersionCode);
        editor.commit();
        versionChanged = true;
      }
      else
      {
        versionChanged = false;
      }
      // The new version code is already stored here even when whatsNewOnUpdate is off, so turning
      // that flag on later shows nothing for the same version.
      if ((versionChanged) && (FeatureFlags.whatsNewOnUpdate)) {
        showWhatsNew = 1;
      } else {
        showWhatsNew = 0;
      }
    }
    else
    {
      showWhatsNew = 1;
    }
    // isWhatsNewDisabled overrides both paths, including alwaysShowWhatsNew.
    if ((showWhatsNew != 0) && (!this.app.isWhatsNewDisabled())) {
      new WhatsNewDialog(this, true).show();
    }
    if ((FeatureFlags.powerSaveWarning) && (PowerSaveHelper.isWarningNeeded())) {
      PowerSaveHelper.showWarning(this);
    }
    FeatureFlags.refresh();
    // The battery-optimization request only exists from API 23 on; it is asked on every onCreate
    // while the package is not exempt.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      String packageName = getPackageName();
      if (!isIgnoringBatteryOptimizations(packageName))
      {
        Intent batteryIntent = new Intent();
        batteryIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The settings action expects the package as a package: URI.
        batteryIntent.setData(Uri.parse("package:" + packageName));
        // Resolved first because startActivity throws when no activity handles the intent; in that
        // case only a warning is logged.
        if (batteryIntent.resolveActivity(getPackageManager()) != null) {
          startActivity(batteryIntent);
        } else {
          AppLog.warn("MainActivity", "Activity not found for ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS setting");
        }
      }
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Applies the same tab-switching rules to an intent delivered to an existing instance.
    handleIntent(intent);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Item id 1 is the id onOptionsItemSelected matches to exit the app.
    menu.add(0, 1, 0, R.string.config_label_exit).setIcon(R.drawable.exit_icon);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 1: 
      AppLog.info("ValnorelTab", "Exit Softphone - from the menu");
      CallUtils.exitApp();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    FeatureFlags.refresh();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    FeatureFlags.refreshOnResume();
    NetworkConnectionPolicy connectionPolicy = this.app.connectionPolicy;
    AppBridge appBridge = AppBridge.getInstance();
    // Only a NOT_CONNECTED state makes the policy refresh; other states are left as they are.
    if (connectionPolicy.getConnectionState().equals(ConnectionState.NOT_CONNECTED)) {
      connectionPolicy.refreshConnectionState();
    }
    CallUtils.refreshState();
    appBridge.refresh();
    // An active or held call while in NORMAL mode moves the app to ATTENDED_TRANSFER; other modes
    // are not touched.
    if (((this.app.callManager.hasActiveCall()) || (this.app.callManager.hasHeldCall())) && (this.app.getMode().equals(AppMode.NORMAL))) {
      this.app.setMode(AppMode.ATTENDED_TRANSFER);
    }
    FeatureFlags.refresh();
  }
  
  // Called through reflection; treated as ignoring when the lookup fails
  private boolean isIgnoringBatteryOptimizations(String packageName)
  {
    PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    Class powerManagerClass = powerManager.getClass();
    boolean ignoring = true;
    try
    {
      // getDeclaredMethod looks only at the runtime PowerManager class itself, not its
      // superclasses, and the package name is passed as the single argument.
      ignoring = ((Boolean)powerManagerClass.getDeclaredMethod("isIgnoringBatteryOptimizations", new Class[] { String.class }).invoke(powerManager, new Object[] { packageName })).booleanValue();
    }
    catch (Exception exception) {}
    return ignoring;
  }
}
