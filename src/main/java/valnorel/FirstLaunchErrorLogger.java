/*
 * Error callback that hands a config error's message to the static
 * FirstLaunch.showProvisioningError, so the call does not go through the stored screen instance.
 */
package valnorel;

import com.valnorel.android.external.FirstLaunch;

public class FirstLaunchErrorLogger implements ErrorCallback {
    final FirstLaunch firstLaunch;

    public FirstLaunchErrorLogger(FirstLaunch firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    @Override
    public final void onError(ConfigError configError) {
        FirstLaunch.showProvisioningError(configError.getMessage());
    }
}
