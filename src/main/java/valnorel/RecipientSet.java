package valnorel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a thread or of the message being written, in order.
 */
public class RecipientSet extends ArrayList<Recipient> {
    /** Separates the numbers in a thread's recipient column. */
    public static final String SEPARATOR = ",";

    /** The recipients of a thread's recipient column; canBlock looks names up at once. */
    public static RecipientSet fromKey(String key, boolean canBlock) {
        RecipientSet set = new RecipientSet();
        if (key != null) {
            for (String number : key.split(SEPARATOR)) {
                if (number.trim().length() > 0) {
                    set.add(Recipient.getOrCreate(number.trim(), canBlock));
                }
            }
        }
        return set;
    }

    /** The display names joined by the separator, e.g. "Ann, 5551234". */
    public String join(String separator) {
        List<String> names = new ArrayList<String>();
        for (Recipient recipient : this) {
            names.add(recipient.getName());
        }
        return TextUtils.join(separator, names);
    }

    public List<String> getNumbers() {
        List<String> numbers = new ArrayList<String>();
        for (Recipient recipient : this) {
            numbers.add(recipient.getNumber());
        }
        return numbers;
    }

    /** The value of a thread's recipient column for these recipients. */
    public String getKey() {
        return TextUtils.join(SEPARATOR, getNumbers());
    }
}
