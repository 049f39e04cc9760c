package valnorel;

/**
 * A failed provisioning request; the message is what the user is shown (for a refusal, the
 * server's own words).
 */
public class ConfigError extends Exception {
  public ConfigError(String message) {
    super(message);
  }
}
