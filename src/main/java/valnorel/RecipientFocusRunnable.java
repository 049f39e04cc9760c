package valnorel;

import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

/**
 * Moves focus to the message text once exactly one recipient is entered.
 */
public class RecipientFocusRunnable implements Runnable {
    final ComposeMessageActivity activity;

    public RecipientFocusRunnable(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ComposeMessageActivity.getRecipientsEditor(this.activity).getRecipientCount() == 1) {
            boolean localFocus = false;
            // Focus stays put while the input method is fullscreen; a missing service counts as
            // not fullscreen.
            InputMethodManager systemService = (InputMethodManager) this.activity.getSystemService("input_method");
            if (systemService != null) {
                localFocus = systemService.isFullscreenMode();
            }
            if (!localFocus) {
                ComposeMessageActivity.getTextEditor(this.activity).requestFocus();
            }
        }
    }
}
