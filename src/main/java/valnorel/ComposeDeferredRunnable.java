/*
 * Runnable that, when run, calls the static deferred-update routine on the compose activity
 * captured at construction.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ComposeDeferredRunnable implements Runnable {
    final ComposeMessageActivity activity;

    public ComposeDeferredRunnable(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ComposeMessageActivity.runDeferredUpdate(activity);
    }
}
