package valnorel;

import android.view.ContextMenu;

/**
 * The context menu info of the recipients editor: the recipient the menu is for.
 */
public class RecipientContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public final Recipient recipient;

    public RecipientContextMenuInfo(Recipient recipient) {
        this.recipient = recipient;
    }
}
