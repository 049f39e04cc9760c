/*
 * Shows the provisioning error dialog for the collected per-account errors; it is posted to the
 * main thread.
 */
package valnorel;

class ShowErrorDialogRunnable implements Runnable {
  final ErrorDisplayTask task;

  ShowErrorDialogRunnable(ErrorDisplayTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    new ProvisioningErrorDialog(task.provisioner.mActivity, task.errorsByAccount).show();
  }
}
