/*
 * Appends the text of the chosen dialog row to the compose text editor, then closes the dialog.
 */
package valnorel;

import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

import java.util.HashMap;

public class InsertTextClickListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    final SimpleAdapter adapter;

    public InsertTextClickListener(ComposeMessageActivity activity, SimpleAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each adapter item is a HashMap whose "text" key holds the string to append, and which is
        // the index of that row.
        ComposeMessageActivity.getTextEditor(this.activity).append((String) ((HashMap) this.adapter.getItem(which)).get("text"));
        dialog.dismiss();
    }
}
