package valnorel;

/**
 * Told when a provisioning request fails: the server refused it, could not be reached, or sent
 * a document that does not parse.
 */
public interface ErrorCallback {
  void onError(ConfigError configError);
}
