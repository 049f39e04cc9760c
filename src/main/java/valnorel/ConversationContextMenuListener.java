/*
 * Builds the context menu of a long-pressed thread row. It hands the menu, the row's position and
 * the list adapter's cursor to ConversationList.
 */
package valnorel;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ConversationList;

/**
 * Builds the platform context menu of a long-pressed thread (where the native context menu is used).
 */
public class ConversationContextMenuListener implements View.OnCreateContextMenuListener {
    final ConversationList list;

    public ConversationContextMenuListener(ConversationList list) {
        this.list = list;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Cursor cursor = ConversationList.getAdapter(list).getCursor();
        // With no cursor, or with the cursor before its first row, the method returns before any
        // menu is built.
        if (cursor == null || cursor.getPosition() < 0) {
            return;
        }
        ConversationList.setContextMenu(list, menu);
        // The cast assumes the menu was opened from an AdapterView, whose position is the pressed
        // row.
        ConversationList.buildMenuFor(list, ((AdapterView.AdapterContextMenuInfo) menuInfo).position, cursor);
    }
}
