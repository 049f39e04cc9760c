package valnorel;

class RetryRunnable implements Runnable {
  final RetryTask task;

  RetryRunnable(RetryTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // Creates whichever account the handler's account field holds when this runs.
    task.provisioner.createAccount();
  }
}
