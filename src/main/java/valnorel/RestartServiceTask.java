/*
 * The stop and the restart run one after the other on the task's worker thread, using the service
 * held by AdvancedPreferences; only the dialog cleanup in onPostExecute returns to the UI thread.
 */
package valnorel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * Restarts the engine off the main thread so it takes up the changed security settings, then
 * closes the advanced screen's progress dialog.
 */
public class RestartServiceTask extends AsyncTask<Void, Void, Void> {
    final AdvancedPreferences advancedPreferences;

    private RestartServiceTask(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    public RestartServiceTask(final AdvancedPreferences advancedPreferences, final byte _dummy) {
        this(advancedPreferences);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The stop comes first, so startEngine begins from a stopped service.
        AdvancedPreferences.getValnorelService(this.advancedPreferences).stop();
        ValnorelApp.getInstance().startEngine();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ProgressDialog progressDialog = AdvancedPreferences.getProgressDialog(this.advancedPreferences);
        // The screen may hold no dialog, or one already closed; only a showing dialog is
        // dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
