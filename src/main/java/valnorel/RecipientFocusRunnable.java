/*
 * Moves focus to the message text editor once exactly one recipient has been entered, unless the
 * input method is in fullscreen mode.
 */
package valnorel;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class RecipientFocusRunnable implements Runnable {
    final ComposeMessageActivity activity;

    public RecipientFocusRunnable(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ComposeMessageActivity.getRecipientsEditor(this.activity).getRecipientCount() == 1) {
            boolean fullscreenInput = false;
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no input method service is available, fullscreen is taken as false and focus
            // still moves.
            if (inputMethodManager != null) {
                fullscreenInput = inputMethodManager.isFullscreenMode();
            }
            if (!fullscreenInput) {
                ComposeMessageActivity.getTextEditor(this.activity).requestFocus();
            }
        }
    }
}
