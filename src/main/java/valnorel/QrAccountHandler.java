package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.airtimesharing.android.app.R;

/**
 * This class handles the creation of the account objects, provisioning and default codec preferences for an account.
 */
public abstract class QrAccountHandler implements AccountCreationListener {
  /**
   * Activity used as context; it is finished once account creation ends
   */
  protected Activity mActivity;

  public QrAccountHandler(Activity activity) {
    mActivity = activity;
  }
  
  /**
   * Create the account in the database. Uses AccountCreator to create the account.
   */
  protected final void createAccount() {
    // getAccount() must return the same non-null account both times. Its codec list becomes the
    // requested codec order.
    AccountCreator accountCreator = new AccountCreator(getAccount(), mActivity, this, getAccount().getCodecList());
    try {
      accountCreator.startAccountCreation();
    } catch (SQLiteException ex) {
      showError(ex, ex.getMessage());
    } catch (CoreException ce) {
      showError(ce, mActivity.getString(R.string.toast_qr_create_account_failed));
    }
  }
  /**
   * Starts the provisioning process. Must be implemented in a subclass
   */
  public abstract void startProvisioning();
  public abstract void setScanResult(ScanResult scanResult);
  
  @Override
  public final void onAccountCreated(AccountConfig account) {
    // Both outcomes finish the activity; success first reports the new account.
    showSuccess(account);
    mActivity.finish();
  }
  @Override
  public final void onAccountCreationFailed() {
    mActivity.finish();
  }
  
  /**
   * Report success to the caller
   * @param account The newly created account
   */
  protected abstract void showSuccess(AccountConfig account);
  /**
   * Report error to the caller
   * @param error the error that was thrown
   * @param errorMessage associated error message
   */
  protected abstract void showError(Exception error, String errorMessage);
  /**
   * Account being created. Must be filled in subclass
   */
  protected abstract AccountConfig getAccount();
}
