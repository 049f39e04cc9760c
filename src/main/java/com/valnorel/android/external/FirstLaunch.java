package com.valnorel.android.external;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelTab;

import java.util.HashMap;
import java.util.Map;

import valnorel.AccountConfig;
import valnorel.AccountCreationListener;
import valnorel.AccountCreator;
import valnorel.AppLog;
import valnorel.CoreException;
import valnorel.ErrorCallback;
import valnorel.FirstLaunchClickListener;
import valnorel.FirstLaunchErrorListener;
import valnorel.FirstLaunchProvisioningListener;
import valnorel.FirstLaunchRunnable;
import valnorel.ProvisioningErrorDialog;
import valnorel.ProvisioningListener;
import valnorel.QrAccountHandler;
import valnorel.QrScanner;
import valnorel.ScanResult;
import valnorel.UiUtils;

/**
 * The first-launch login screen: the user's provisioning user and password are sent to the
 * provisioning server, the complete accounts of the answer are saved through AccountCreator, the
 * incomplete ones are listed, and then the tab screen opens. Its QR button opens the scanner and
 * hands the scanned text to QR provisioning instead. The listeners of the screen live in
 * package valnorel and reach its state through the static accessors below.
 */
public class FirstLaunch extends Activity implements AccountCreationListener {
    private static final String LOG_TAG = "FirstLaunch";
    private static final int REQUEST_QR_SCAN = 1;

    /** The first-launch screen on display, for the static error display. */
    private static FirstLaunch shown;

    public ProvisioningListener<ProvisioningXml> requestHandler;
    public ErrorCallback requestListener;

    private EditText userField;
    private EditText passwordField;
    private TextView errorText;
    private String emptyFieldName;
    private View emptyField;
    private String provisioningUser;
    private String provisioningPassword;
    private ProgressDialog progressDialog;
    private AccountConfig currentAccount;
    private Map<String, String> unavailableValues;
    private Map<Integer, Map<String, String>> incompleteAccounts = new HashMap<Integer, Map<String, String>>();
    /** Accounts handed to AccountCreator whose creation has not ended yet. */
    private int pendingAccounts;
    private ProvisioningErrorDialog incompleteDialog;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_launch);
        ValnorelApp.getInstance().setFirstLaunchShown(true);
        userField = (EditText) findViewById(R.id.first_launch_user);
        passwordField = (EditText) findViewById(R.id.first_launch_password);
        errorText = (TextView) findViewById(R.id.first_launch_error);
        requestHandler = new FirstLaunchProvisioningListener(this);
        requestListener = new FirstLaunchErrorListener(this);
        findViewById(R.id.first_launch_login).setOnClickListener(new FirstLaunchClickListener(this));
        shown = this;
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The QR button's onClick: opens the scanner, whose text comes back in onActivityResult. */
    public void startQrScan(View view) {
        startActivityForResult(new Intent(this, QrScanner.class), REQUEST_QR_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QR_SCAN && resultCode == RESULT_OK) {
            QrAccountHandler handler = UiUtils.createQrAccountHandler(this);
            handler.setScanResult(new ScanResult(data.getStringExtra(QrScanner.EXTRA_TEXT)));
            handler.startProvisioning();
        }
    }

    /** Shows a message in the screen's error line and ends the waiting for the server. */
    public void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Shows a provisioning error on the first-launch screen on display. */
    public static void showProvisioningError(String message) {
        AppLog.error(LOG_TAG, message);
        if (shown != null) {
            shown.showError(message);
        }
    }

    /** Saves the current account: its codecs, number rewriting and registration go with it. */
    public void saveCurrentAccount() {
        pendingAccounts++;
        try {
            new AccountCreator(currentAccount, this, this, currentAccount.getCodecList()).startAccountCreation();
        } catch (SQLiteException e) {
            pendingAccounts--;
            showError(e.getMessage());
        } catch (CoreException e) {
            pendingAccounts--;
            showError(getString(R.string.toast_qr_create_account_failed));
        }
    }

    @Override
    public void onAccountCreated(AccountConfig account) {
        pendingAccounts--;
        handler.post(new FirstLaunchRunnable(this));
    }

    @Override
    public void onAccountCreationFailed() {
        pendingAccounts--;
        showError(getString(R.string.toast_qr_create_account_failed));
    }

    // Input

    /** Finds the first empty field, user before password; none leaves the name null. */
    public static void validateInput(FirstLaunch fl) {
        fl.emptyFieldName = null;
        fl.emptyField = null;
        if (fl.userField.getText().toString().trim().length() == 0) {
            fl.emptyFieldName = fl.getString(R.string.new_user_dialog_user);
            fl.emptyField = fl.userField;
        } else if (fl.passwordField.getText().toString().trim().length() == 0) {
            fl.emptyFieldName = fl.getString(R.string.new_user_dialog_password);
            fl.emptyField = fl.passwordField;
        }
    }

    public static String getEmptyFieldName(FirstLaunch fl) {
        return fl.emptyFieldName;
    }

    public static View getEmptyField(FirstLaunch fl) {
        return fl.emptyField;
    }

    public static TextView getErrorText(FirstLaunch fl) {
        return fl.errorText;
    }

    public static EditText getUserField(FirstLaunch fl) {
        return fl.userField;
    }

    public static EditText getPasswordField(FirstLaunch fl) {
        return fl.passwordField;
    }

    // Login

    public static void setProvisioningUser(FirstLaunch fl, String user) {
        fl.provisioningUser = user;
    }

    public static String getProvisioningUser(FirstLaunch fl) {
        return fl.provisioningUser;
    }

    public static void setProvisioningPassword(FirstLaunch fl, String password) {
        fl.provisioningPassword = password;
    }

    public static String getProvisioningPassword(FirstLaunch fl) {
        return fl.provisioningPassword;
    }

    // Import

    /** The request is on its way: the error line goes and the user waits for the server. */
    public static void onProvisioningStarted(FirstLaunch fl) {
        fl.errorText.setVisibility(View.GONE);
        fl.progressDialog = ProgressDialog.show(fl, null, fl.getString(R.string.dialog_loading), true, false);
    }

    /** The server's answer arrived: the wait ends and a new list of incomplete accounts begins. */
    public static void beginAccountImport(FirstLaunch fl) {
        if (fl.progressDialog != null) {
            fl.progressDialog.dismiss();
            fl.progressDialog = null;
        }
        fl.incompleteAccounts.clear();
    }

    public static void setCurrentAccount(FirstLaunch fl, AccountConfig account) {
        fl.currentAccount = account;
    }

    public static AccountConfig getCurrentAccount(FirstLaunch fl) {
        return fl.currentAccount;
    }

    public static void setUnavailableValues(FirstLaunch fl, Map<String, String> values) {
        fl.unavailableValues = values;
    }

    public static Map<String, String> getUnavailableValues(FirstLaunch fl) {
        return fl.unavailableValues;
    }

    public static Map<Integer, Map<String, String>> getIncompleteAccounts(FirstLaunch fl) {
        return fl.incompleteAccounts;
    }

    public static void finishCurrentAccount(FirstLaunch fl) {
        fl.currentAccount = null;
        fl.unavailableValues = null;
    }

    /** Lists the accounts that lacked values; its OK closes this screen. */
    public static void showIncompleteAccounts(FirstLaunch fl) {
        fl.incompleteDialog = new ProvisioningErrorDialog(fl, fl.incompleteAccounts);
        fl.incompleteDialog.show();
    }

    /** Opens the tab screen once every saved account is stored and no list of incomplete ones is up. */
    public static void handleDelayedStart(FirstLaunch fl) {
        if (fl.isFinishing() || fl.pendingAccounts > 0
                || (fl.incompleteDialog != null && fl.incompleteDialog.isShowing())) {
            return;
        }
        Intent intent = new Intent(fl, ValnorelTab.class);
        intent.setAction("com.airtimesharing.android.app.action.ACCOUNTS_TAB");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fl.startActivity(intent);
        fl.finish();
    }
}
