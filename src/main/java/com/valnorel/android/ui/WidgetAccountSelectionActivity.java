/*
 * Shows the stored accounts in a list so the user can pick one for a home-screen widget being
 * configured. onCreate reads the widget id from the launching intent, presets a cancelled result
 * carrying that id, and hands the account list to the adapter. The click listener receives the
 * activity and reads its id, list and app through the static accessors.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountListAdapter;
import valnorel.AccountStore;
import valnorel.WidgetAccountClickListener;

public class WidgetAccountSelectionActivity
  extends Activity
{
  /**
   * Filled once in onCreate from the account store; the adapter and the static accessor see this
   * same list.
   */
  private List<AccountConfig> accountList;
  private ValnorelApp app = ValnorelApp.getInstance();
  private AccountStore accountManager = AccountStore.getInstance();
  private Intent mIntent;
  private int widgetId;
  
  /**
   * These static accessors give classes outside the activity read access to its private fields,
   * which hold nothing useful before onCreate runs.
   */
  public static int getWidgetId(WidgetAccountSelectionActivity activity)
  {
    return activity.widgetId;
  }
  
  public static List getAccountList(WidgetAccountSelectionActivity activity)
  {
    return activity.accountList;
  }
  
  public static ValnorelApp getApp(WidgetAccountSelectionActivity activity)
  {
    return activity.app;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.widget_account_selection_layout);
    this.mIntent = getIntent();
    Bundle extras = this.mIntent.getExtras();
    if (extras != null) {
      // Stays 0 when the intent has no extras or no appWidgetId key.
      this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    Intent resultIntent = new Intent();
    resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
    // Leaving without a pick reports the widget id back as cancelled.
    setResult(RESULT_CANCELED, resultIntent);
    this.accountList = this.accountManager.getAccountList();
    ListView listView = (ListView)findViewById(R.id.select_account);
    listView.setAdapter(new AccountListAdapter(this, this, this.accountList));
    listView.setOnItemClickListener(new WidgetAccountClickListener(this));
  }
}
