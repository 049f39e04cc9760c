package valnorel;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats message and thread times: the time of day for today, else the date (with the year when
 * it is not this year's).
 */
public final class MessageDateUtils {
    private MessageDateUtils() {
    }

    public static CharSequence formatTimestamp(Context context, long when) {
        int flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
        if (DateUtils.isToday(when)) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        } else {
            java.util.Calendar then = java.util.Calendar.getInstance();
            then.setTimeInMillis(when);
            java.util.Calendar now = java.util.Calendar.getInstance();
            flags |= DateUtils.FORMAT_SHOW_DATE;
            if (then.get(java.util.Calendar.YEAR) != now.get(java.util.Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }
        return DateUtils.formatDateTime(context, when, flags);
    }
}
