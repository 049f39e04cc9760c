/*
 * Forwards each compose-action event from the listener interface to the static compose handler,
 * passing the activity captured at construction.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ComposeActionCallback implements ComposeActionListener {
    final ComposeMessageActivity activity;

    public ComposeActionCallback(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComposeAction() {
        ComposeMessageActivity.handleComposeAction(activity);
    }
}
