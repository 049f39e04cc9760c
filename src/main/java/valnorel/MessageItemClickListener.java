/*
 * Passes a tap on a message row to that row's own click handling. Each row view is expected to be
 * a message list item, and a null view is ignored.
 */
package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.msg.ui.MessageListItem;

public class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final ComposeMessageActivity activity;

    public MessageItemClickListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            ((MessageListItem) view).handleClick();
        }
    }
}
