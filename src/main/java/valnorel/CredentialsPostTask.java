/*
 * Run on a worker thread, it posts ShowCredentialsRunnable to the main looper, carrying the
 * missing-values map for the credentials dialog.
 */
package valnorel;

import android.os.Handler;

import java.util.Map;

class CredentialsPostTask implements Runnable {
  final QrProvisioningHandler provisioner;
  final Map errors;

  CredentialsPostTask(QrProvisioningHandler provisioner, Map errors) {
    this.provisioner = provisioner;
    this.errors = errors;
  }
  
  @Override
  public void run() {
    new Handler(provisioner.mActivity.getMainLooper()).post(new ShowCredentialsRunnable(this));
  }

}
