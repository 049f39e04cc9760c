/*
 * Receives the downloaded provisioning XML and turns it into a ProvisioningConfig. If that config
 * has an account list, the list is handed to a new AccountListThread; otherwise, or if parsing
 * throws, the handler reports the error.
 */
package valnorel;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;

import java.util.List;

class ProvisioningResultCallback implements ProvisioningListener {
  final QrProvisioningHandler provisioner;

  ProvisioningResultCallback(QrProvisioningHandler provisioner) {
    this.provisioner = provisioner;
  }

  @Override
  public final void onProvisioningResult(Object xml) {
    ProvisioningXml provisioningXml = (ProvisioningXml) xml;
    ProvisioningConfig config;
    try {
      config = new ProvisioningConfig(provisioningXml);
      List<AccountConfig> accounts = config.getAccountList();

      // A null list means the XML gave no accounts; showError reports it and finishes the
      // activity, so no worker starts.
      if (accounts == null) {
        ConfigError error = new ConfigError(provisioner.mActivity.getString(R.string.provisioning_error));
        provisioner.showError(error, error.getMessage());
      } else {
        AccountListThread accountListThread = new AccountListThread(this, accounts, config);
        accountListThread.start();
      }
    } catch (ProvisioningException e) {
      provisioner.showError(e, e.getMessage());
    }
  }
}
