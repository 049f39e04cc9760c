/*
 * Keeps the draft's recipients in step with the recipients editor text. After each edit, the
 * editor's numbers become the working recipients, group mode is set when there is more than one
 * number, and the send state is refreshed last.
 */
package valnorel;

import android.text.Editable;
import android.text.TextWatcher;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

import java.util.List;

public class RecipientsWatcher implements TextWatcher {
    final ComposeMessageActivity activity;

    public RecipientsWatcher(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onUserInteraction();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while the editor is hidden are logged and change no state.
        if (!ComposeMessageActivity.isRecipientsEditorVisible(activity)) {
            AppLog.warn("ComposeMessageActivity", "RecipientsWatcher: afterTextChanged called with invisible mRecipientsEditor");
            return;
        }
        List<String> numbers = ComposeMessageActivity.getRecipientsEditor(activity).getNumbers();
        ComposeMessageActivity.getWorkingMessage(activity).setWorkingRecipients(numbers);
        // A null list or a single number means a one-to-one conversation.
        activity.msgListAdapter.setGroupConversation(numbers != null && numbers.size() > 1);
        ComposeMessageActivity.onRecipientsEdited(activity);
        // Skip trailing spaces; a trailing comma completes the current recipient
        int pos = s.length() - 1;
        // For example, with "Ann, " the loop skips the trailing space, finds the comma and applies
        // the contact list; with "Ann" it stops at the last letter.
        while (pos >= 0) {
            char c = s.charAt(pos);
            if (c != ' ') {
                if (c == ',') {
                    ComposeMessageActivity.applyContactList(activity, ComposeMessageActivity.getRecipientsEditor(activity).constructContactList());
                }
                break;
            } else {
                pos--;
            }
        }
        ComposeMessageActivity.updateSendState(activity);
    }
}
