/*
 * Run on a worker thread after every account has been handled, it posts ShowErrorDialogRunnable to
 * the main looper with the per-account errors.
 */
package valnorel;

import android.os.Handler;

import java.util.Map;

class ErrorDisplayTask implements Runnable {
  final QrProvisioningHandler provisioner;
  final Map errorsByAccount;

  ErrorDisplayTask(QrProvisioningHandler provisioner, Map errorsByAccount) {
    this.provisioner = provisioner;
    this.errorsByAccount = errorsByAccount;
  }

  @Override
  public void run() {
    new Handler(provisioner.mActivity.getMainLooper()).post(new ShowErrorDialogRunnable(this));
  }
}
