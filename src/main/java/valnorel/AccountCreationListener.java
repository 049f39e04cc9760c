package valnorel;

/**
 * Interface wrapping the callback functions for account creation. When implemented, 
 * class needs to be passed to AccountCreator object.
 */
public interface AccountCreationListener {
  /**
   * To be called after the account has been created
   */
  void onAccountCreated(AccountConfig account);
  /**
   * To be called in case of account creation failure
   */
  void onAccountCreationFailed();
}
