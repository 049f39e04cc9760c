/*
 * Dialog button handler that discards the in-progress message, closes the dialog and finishes the
 * compose activity.
 */
package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;

    private ExitDialogListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    public ExitDialogListener(final ComposeMessageActivity activity, final byte _dummy) {
        this(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ComposeMessageActivity.getWorkingMessage(this.activity).discard();
        dialog.dismiss();
        this.activity.finish();
    }
}
