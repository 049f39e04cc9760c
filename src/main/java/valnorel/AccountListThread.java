package valnorel;

import android.text.TextUtils;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;

import java.util.List;
import java.util.Map;

/**
 * Processes the accounts one at a time, pausing while a credentials dialog is open.
 */
class AccountListThread extends Thread {
  final ProvisioningResultCallback callback;
  final List accounts;
  final ProvisioningConfig config;

  AccountListThread(ProvisioningResultCallback provisioningResultCallback, List accounts, ProvisioningConfig config) {
    this.callback = provisioningResultCallback;
    this.accounts = accounts;
    this.config = config;
  }

  @Override
  public void run() {
    super.run();
    for (int i = 0; i < accounts.size(); i++) {
      callback.provisioner.account = (AccountConfig) accounts.get(i);
      // The position is 1-based and keys errorsByAccount; unavailable values are read by the 0-based index.
      callback.provisioner.accountPosition = i + 1;
      if (callback.provisioner.account != null) {
        if (TextUtils.isEmpty(callback.provisioner.account.getPassword())) {
          // qrData is read only when no preset suffix is used. With a preset suffix, a missing
          // password stays empty.
          if (!callback.provisioner.usePresetSuffix) {
            String password = callback.provisioner.qrData.getPassword();
            callback.provisioner.account.setPassword(password);
            // A password from the QR is no longer missing.
            if (!TextUtils.isEmpty(password)) config.getUnavalableValues().get(i).remove(callback.provisioner.mActivity.getString(R.string.pref_label_password));
          }
        }
        callback.provisioner.unavailableValues = config.getUnavalableValues().get(i);
        // With no missing values the account is created on the main thread, and the worker waits
        // until it was, since the account field is shared. If both username and password are
        // missing, the user is asked. Anything else is recorded for the error dialog.
        if (callback.provisioner.unavailableValues.isEmpty()) {
          callback.provisioner.waitingForDialog = true;
          new Thread(new CreateAccountTask(callback.provisioner)).start();
        } else if (callback.provisioner.unavailableValues.containsKey(
          callback.provisioner.mActivity.getString(R.string.pref_label_username)) &&
          callback.provisioner.unavailableValues.containsKey(
            callback.provisioner.mActivity.getString(R.string.pref_label_password))) {
          new Thread(new CredentialsPostTask(
                    callback.provisioner,
                    callback.provisioner.unavailableValues)).start();
          callback.provisioner.waitingForDialog = true;
        } else {
          callback.provisioner.errorsByAccount.put(i + 1, callback.provisioner.unavailableValues);
        }
      }

      // this is necessary to allow the dialog (or the account creation) to return data
      while (callback.provisioner.waitingForDialog) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    // Errors are shown once, after every account has been processed.
    if (!callback.provisioner.errorsByAccount.isEmpty()) {
      //show post error dialog
      new Thread(new ErrorDisplayTask(callback.provisioner, callback.provisioner.errorsByAccount)).start();
    }
  }
}
