/*
 * Runs QR provisioning. startProvisioning joins the provisioning base URL with either a preset
 * suffix or the key parsed from the scan, then sends an HTTP request. Its success callback starts
 * AccountListThread, and its failure callback reports the error. That worker walks the returned
 * accounts. For each, it sets the shared account, accountPosition and unavailableValues fields and
 * polls waitingForDialog while the main thread creates the account or shows the credentials
 * dialog. Missing values that cannot be filled are collected in errorsByAccount for a final error
 * dialog.
 */
package valnorel;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningXml;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the creation of the account objects, provisioning and default codec preferences for an account
 */
public class QrProvisioningHandler extends QrAccountHandler implements CredentialsCallback {
  /**
   * Filled only by getSuffix, so it stays null when a preset suffix is used; the worker reads its
   * password only in the other case.
   */
  QrProvisioningData qrData;
  AccountConfig account;
  private ScanResult scanResult;
  boolean usePresetSuffix = false;
  /**
   * Keyed by 1-based account position, e.g. missing values of the second account are stored under
   * 2.
   */
  Map<Integer, Map<String, String>> errorsByAccount = new HashMap<Integer, Map<String,String>>();
  /**
   * Set by the worker while the credentials dialog is open or an account is being created, and
   * cleared when the dialog closes or the creation ran. The worker polls it.
   */
  volatile boolean waitingForDialog = false;
  int accountPosition = 0;
  Map<String, String> unavailableValues = null;
  ProvisioningListener<ProvisioningXml> provisioningCallback = new ProvisioningResultCallback(this);
  ErrorCallback failureCallback = new ProvisioningErrorCallback(this);
  private String presetSuffix;

  public QrProvisioningHandler(Activity activity) {
    super(activity);
  }
  
  public QrProvisioningHandler(Activity activity, String suffix) {
    super(activity);
    // A null suffix leaves usePresetSuffix false, so the key is parsed from the scan result
    // instead.
    if (suffix != null) {
      this.presetSuffix = suffix;
      this.usePresetSuffix = true;
    }
  }


  /**
   * Sends the provisioning request to the server and sets the response callbacks for success and failure.
   */
  @Override
  public final void startProvisioning() {
    try {
      String completeUrl = new StringBuilder().append(FeatureFlags.getProvisioningUrl())
              .append(usePresetSuffix ? presetSuffix : getSuffix()).toString();

      HttpRequestTask requestAccount = new HttpRequestTask(completeUrl, ProvisioningXml.class, provisioningCallback, failureCallback, mActivity);
      requestAccount.setRetryPolicy(new RetryPolicy(5000, 0, 1.0f));
      requestAccount.sendRequest();
    } catch (ProvisioningException pe) {
      showError(pe, pe.getMessage());
    }
  }

  private String getSuffix() throws ProvisioningException {
    if (scanResult == null) {
      throw new ProvisioningException("QR code scan result is missing");
    }
    // Parsing keeps qrData as well, so its password can later fill accounts that lack one.
    qrData = QrProvisioningData.parse(Uri.parse(scanResult.getText()));
    return qrData.getSuffix();
  }

  @Override
  public final void setScanResult(ScanResult scanResult) {
    this.scanResult = scanResult;
  }
  
  @Override
  public final void onCredentialsEntered(String username, String password, Map<String, String> errors) {
    account.setUsername(username);
    account.setPassword(password);
    if (errors != null) {
      errors.remove(mActivity.getString(R.string.pref_label_username));
      errors.remove(mActivity.getString(R.string.pref_label_password));
    }
    // Only username and password are removed, so if any other key remains, the account is recorded
    // in errorsByAccount instead of being created.
    if (errors == null || errors.isEmpty()) {
      createAccount();
    } else {
      errorsByAccount.put(accountPosition, errors);
    }
    
    // Releases the worker's polling loop; the dialog's dismiss listener clears the flag too.
    waitingForDialog = false;
  }
  
  @Override
  protected final void showError(Exception e, String message) {
    // Strips the text up to and including the first colon, e.g. "Error: bad key" becomes "bad
    // key"; with no colon, the prefix is empty and the message stays whole.
    String msg = message.replace(message.substring(0, message.indexOf(':')+1), "").trim();
    CallUtils.reportError("QrResult", msg, e.getMessage());
    mActivity.finish();
  }
  
  @Override
  protected final AccountConfig getAccount() {
    return account;
  }
  

  @Override
  protected final void showSuccess(AccountConfig newAccount) {
    Toast.makeText(mActivity, mActivity.getString(R.string.toast_qr_account_create_success, newAccount.getName()),
            Toast.LENGTH_LONG).show();
  }
}
