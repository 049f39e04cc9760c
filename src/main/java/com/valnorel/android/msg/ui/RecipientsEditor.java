/*
 * Every call parses the field's current text again. getNumbers is the one parser behind the count
 * and the contact list, while the context menu finds the comma-separated entry that holds the
 * cursor.
 */
package com.valnorel.android.msg.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import valnorel.Recipient;
import valnorel.RecipientContextMenuInfo;
import valnorel.RecipientSet;

/**
 * The chat screen's recipients field: numbers separated by commas. Its context menu is for the
 * recipient under the cursor.
 */
public class RecipientsEditor extends MultiAutoCompleteTextView {
    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /** The numbers typed, in order, without blanks and empty entries. */
    public List<String> getNumbers() {
        List<String> numbers = new ArrayList<String>();
        // Blank pieces are dropped, so "123, ,456," gives [123, 456].
        for (String part : TextUtils.split(getText().toString(), ",")) {
            String number = part.trim();
            if (number.length() > 0) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    public int getRecipientCount() {
        return getNumbers().size();
    }

    /** The recipients of the numbers typed. */
    public RecipientSet constructContactList() {
        RecipientSet set = new RecipientSet();
        for (String number : getNumbers()) {
            set.add(Recipient.getOrCreate(number, false));
        }
        return set;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        String text = getText().toString();
        // getSelectionStart is -1 when there is no selection, so the cursor is clamped into
        // 0..length.
        int cursor = Math.max(0, Math.min(getSelectionStart(), text.length()));
        // Take "111,222" with the cursor at 5. lastIndexOf(',', 4) is 3, so start is 4.
        // indexOf(',', 5) is -1, so end is the length, 7, and the entry is "222". With the cursor
        // at 0, lastIndexOf(',', -1) gives -1, so start is 0.
        int start = text.lastIndexOf(',', cursor - 1) + 1;
        int end = text.indexOf(',', cursor);
        String number = text.substring(start, end < 0 ? text.length() : end).trim();
        // A blank entry gives no menu info.
        return number.length() == 0 ? null : new RecipientContextMenuInfo(Recipient.getOrCreate(number, false));
    }
}
