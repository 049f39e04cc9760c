/*
 * Turns a provisioning result into accounts on the first-launch screen. The result is wrapped in a
 * ProvisioningConfig. Each account in turn is made current, then saved if it has no unavailable
 * values or recorded as incomplete if it does, and then finished. Afterwards any incomplete
 * accounts are shown together, and a ProvisioningException anywhere on this path ends in a
 * provisioning error message.
 */
package valnorel;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.external.FirstLaunch;

import java.util.List;
import java.util.Map;

public class FirstLaunchProvisioningListener implements ProvisioningListener {
    final FirstLaunch firstLaunch;

    public FirstLaunchProvisioningListener(FirstLaunch firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    @Override
    public final void onProvisioningResult(Object obj) {
        // The result must be a ProvisioningXml; any other object makes this cast throw
        // ClassCastException, which the catch below does not handle.
        ProvisioningXml provisioningXml = (ProvisioningXml) obj;
        try {
            ProvisioningConfig provisioningConfig = new ProvisioningConfig(provisioningXml);
            List<AccountConfig> accountList = provisioningConfig.getAccountList();
            if (accountList == null) {
                // A null list is treated as a failure and stops before any import begins, while an
                // empty list still runs the import with no accounts.
                FirstLaunch.showProvisioningError(this.firstLaunch.getString(R.string.provisioning_error));
                return;
            }
            FirstLaunch.beginAccountImport(this.firstLaunch);
            for (int i = 0; i < accountList.size(); i++) {
                AccountConfig accountConfig = accountList.get(i);
                FirstLaunch.setCurrentAccount(this.firstLaunch, accountConfig);
                if (FirstLaunch.getCurrentAccount(this.firstLaunch) != null) {
                    // Unavailable values are looked up by the same index as the account, so that
                    // list must run parallel to the account list.
                    FirstLaunch.setUnavailableValues(this.firstLaunch, provisioningConfig.getUnavalableValues().get(i));
                    if (FirstLaunch.getUnavailableValues(this.firstLaunch).isEmpty()) {
                        this.firstLaunch.saveCurrentAccount();
                    } else {
                        // Keys are one-based account positions: if only the second account lacks
                        // values, the map ends up holding a single entry under 2.
                        FirstLaunch.getIncompleteAccounts(this.firstLaunch).put(i + 1, FirstLaunch.getUnavailableValues(this.firstLaunch));
                    }
                }
                // Runs for every account, whether it was saved, recorded as incomplete, or skipped
                // because no current account was set.
                FirstLaunch.finishCurrentAccount(this.firstLaunch);
            }
            if (!FirstLaunch.getIncompleteAccounts(this.firstLaunch).isEmpty()) {
                FirstLaunch.showIncompleteAccounts(this.firstLaunch);
            }
        } catch (ProvisioningException e) {
            // A provisioning failure is logged and shown on the first-launch screen.
            FirstLaunch.showProvisioningError(e.getMessage());
        }
    }
}
