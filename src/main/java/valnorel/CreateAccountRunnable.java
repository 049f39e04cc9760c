package valnorel;

class CreateAccountRunnable implements Runnable {
  final CreateAccountTask task;

  CreateAccountRunnable(CreateAccountTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // Creates the account the handler's account field holds; the worker waits for it.
    task.provisioner.createAccount();
    task.provisioner.waitingForDialog = false;
  }
}
