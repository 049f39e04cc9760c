package valnorel;

// Shows the credentials dialog; posted to the main thread.
class ShowCredentialsRunnable implements Runnable {
  final CredentialsPostTask task;

  ShowCredentialsRunnable(CredentialsPostTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // Prefills the username from the handler's current account. The handler receives the entered
    // values.
    CredentialsDialog dialog = new CredentialsDialog(task.provisioner.mActivity, task.provisioner.account.getUsername(),
            task.provisioner, task.errors);
    // Save, Cancel and Back all close the dialog: the worker goes on either way.
    dialog.setOnDismissListener(d -> task.provisioner.waitingForDialog = false);
    dialog.show();
  }
}
