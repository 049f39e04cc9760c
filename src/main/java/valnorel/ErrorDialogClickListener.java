/*
 * OK-button handler for the provisioning error dialog: it dismisses the dialog, then finishes the
 * activity that showed it.
 */
package valnorel;

import android.app.Activity;
import android.view.View;

class ErrorDialogClickListener implements View.OnClickListener {
  final ProvisioningErrorDialog errorDialog;
  final Activity activity;

  ErrorDialogClickListener(ProvisioningErrorDialog errorDialog, Activity activity) {
    this.errorDialog = errorDialog;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    errorDialog.dismiss();
    activity.finish();
  }
}
