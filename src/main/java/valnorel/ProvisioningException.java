package valnorel;

/**
 * Exception which will be thrown when an exceptional case occurs during the provisioning process.
 */
public class ProvisioningException extends Exception {
  /**
   * Callers pass the message to showError, which reports it and finishes the activity.
   */
  public ProvisioningException(String cause) {
    super(cause);
  }
}
