/*
 * Presents a list of accounts for the user to pick from, shown as a dialog that closes on an
 * outside touch when the screen is not large. Intent extras control several things: whether the
 * default account and account status are shown, an optional title, and an optional account type
 * that filters the list. The account backing the current account state is passed to the adapter as
 * the default. While the activity is resumed, a registration-changed listener is registered with
 * the message dispatcher. Static accessors expose the fields and a reload to other classes.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

import valnorel.AccountConfig;
import valnorel.AccountController;
import valnorel.AccountItemClickListener;
import valnorel.AccountSelectionAdapter;
import valnorel.AccountSelectionHandler;
import valnorel.AccountSession;
import valnorel.AccountState;
import valnorel.AccountStore;
import valnorel.DeviceUtils;
import valnorel.HandlerRegistration;
import valnorel.MessageDispatcher;

/**
 * Account Selection Activity.
 */
public class AccountSelectionActivity extends Activity {
    private AccountStore accountStore;
    private ValnorelApp app;
    private boolean showDefaultAccount;
    private boolean showAccountStatus;
    /**
     * Id of the account whose session backs the current account state, or -1 when that state has
     * no session.
     */
    private int defaultAccountId;
    private ArrayAdapter<AccountConfig> adapter;
    private HandlerRegistration accountListener;
    /**
     * The launch intent is kept so reloadAccounts can apply the same account_type filter as
     * onCreate.
     */
    private Intent mIntent;

    public AccountSelectionActivity() {
        super();
        accountStore = AccountStore.getInstance();
        app = ValnorelApp.getInstance();
    }

    /**
     * Static accessors hand the private state to other classes that receive this activity, such as
     * the adapter and the click listener built in onCreate.
     */
    public static boolean isShowDefaultAccount(AccountSelectionActivity activity) {
        return activity.showDefaultAccount;
    }

    public static boolean isShowAccountStatus(AccountSelectionActivity activity) {
        return activity.showAccountStatus;
    }

    public static ValnorelApp getApp(AccountSelectionActivity activity) {
        return activity.app;
    }

    public static void refreshAccounts(AccountSelectionActivity activity) {
        activity.reloadAccounts();
    }

    public static ArrayAdapter<AccountConfig> getAdapter(AccountSelectionActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_selection_dialog);

        // The handler is created before the early finish check. It is attached to a listener only
        // when a current account state exists.
        AccountSelectionHandler handler = new AccountSelectionHandler(this);
        if (!DeviceUtils.isLargeScreen())
            setFinishOnTouchOutside(true);

        mIntent = getIntent();
        showDefaultAccount = mIntent.getBooleanExtra("show_default_account", false);
        showAccountStatus = mIntent.getBooleanExtra("show_account_status", false);

        AccountState currentState = app.callManager.getCurrentAccountState();
        // Without a current account state, the activity finishes before building the list or the
        // account listener.
        if (currentState == null)
            finish();
        else {
            // Default account is the one in use
            AccountSession session = currentState.getSession();
            if (session != null)
                defaultAccountId = session.getAccountId();
            else
                defaultAccountId = -1;

            if (mIntent.hasExtra("title")) {
                TextView accountSelectionTitle =
                        (TextView) findViewById(R.id.account_selection_title);
                accountSelectionTitle.setText(mIntent.getStringExtra("title"));
            }

            // Load the accounts into the list
            List<AccountConfig> accounts;
            if (mIntent.hasExtra("account_type")) {
                // sqlEscapeString quotes and escapes the extra, so a value such as SIP becomes
                // 'SIP' in the where clause. A missing string becomes the text null through
                // String.valueOf.
                accounts = accountStore.query(String.format(
                        "type = %s",
                        DatabaseUtils.sqlEscapeString(
                                String.valueOf(mIntent.getStringExtra("account_type")))));
            }
            else {
                accounts = accountStore.getAccountList();
            }

            ListView selectDefaultAccount = (ListView) findViewById(R.id.select_default_account);

            adapter = new AccountSelectionAdapter(this, this, accounts, defaultAccountId);
            selectDefaultAccount.setAdapter(adapter);

            // The click listener receives the list as loaded here, not the adapter's later
            // contents.
            selectDefaultAccount.setOnItemClickListener(new AccountItemClickListener(this,
                    accounts));
            // The listener is bound to the registration-changed message. It only receives messages
            // between registration in onResume and unregistration in onPause.
            accountListener = new HandlerRegistration(AccountController.MSG_REGISTRATION_CHANGED, handler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(accountListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(accountListener);
    }

    /**
     * Synchronized, so overlapping reloads do not interleave clear and add on the shared adapter.
     * The query repeats the onCreate logic, so the same type filter applies.
     */
    private synchronized void reloadAccounts() {
        // Load the accounts into the list
        List<AccountConfig> accounts;
        if (mIntent.hasExtra("account_type")) {
            accounts = accountStore.query(String.format(
                    "type = %s",
                    DatabaseUtils.sqlEscapeString(
                            String.valueOf(mIntent.getStringExtra("account_type")))));
        }
        else {
            accounts = accountStore.getAccountList();
        }

        if (adapter == null) {
            adapter = new AccountSelectionAdapter(this, this, accounts, defaultAccountId);
        }
        else {
            // The existing adapter is refilled in place, so the ListView keeps the adapter it was
            // given. notifyDataSetChanged then redraws it.
            adapter.clear();
            for (AccountConfig account : accounts) {
                adapter.add(account);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
