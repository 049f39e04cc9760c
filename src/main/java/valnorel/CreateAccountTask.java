/*
 * Called from a worker thread, it posts CreateAccountRunnable to the main looper so the account is
 * created on the UI thread.
 */
package valnorel;

import android.os.Handler;

class CreateAccountTask implements Runnable {
  final QrProvisioningHandler provisioner;

  CreateAccountTask(QrProvisioningHandler provisioner) {
    this.provisioner = provisioner;
  }

  @Override
  public void run() {
    new Handler(provisioner.mActivity.getMainLooper()).post(new CreateAccountRunnable(this));
  }
}
