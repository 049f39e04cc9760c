package valnorel;

import java.util.Map;

/**
 * Callback that is called when the credential input dialog box receives the
 * username and password that the user entered. This data is then passed back
 * to the listener so that the account creation can be resumed.
 */
public interface CredentialsCallback {

  /**
   * Get the username and password values entered in the popup.
   * @param username entered username
   * @param password entered password
   * @param errors map of values that were not available for the account
   */
  void onCredentialsEntered(String username, String password, Map<String, String> errors);
}
