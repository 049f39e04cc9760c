/*
 * Error callback that shows a config error's message on the first-launch screen it was built with,
 * through that screen's own showError method.
 */
package valnorel;

import com.valnorel.android.external.FirstLaunch;

public class FirstLaunchErrorListener implements ErrorCallback {
    final FirstLaunch firstLaunch;

    public FirstLaunchErrorListener(FirstLaunch firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    @Override
    public final void onError(ConfigError configError) {
        this.firstLaunch.showError(configError.getMessage());
    }
}
