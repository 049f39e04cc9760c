/*
 * Forwards a failed provisioning request to the handler's showError, which reports the message and
 * finishes the activity.
 */
package valnorel;

class ProvisioningErrorCallback implements ErrorCallback {
  final QrProvisioningHandler provisioner;

  ProvisioningErrorCallback(QrProvisioningHandler provisioner) {
    this.provisioner = provisioner;
  }

  @Override
  public final void onError(ConfigError e) {
    provisioner.showError(e, e.getMessage());
  }
}
