/*
 * getCount, getItem and getView all fetch the name list through names() on each call, so the list
 * must not change between those calls within one layout pass. getView fills the platform's
 * two-line row with the name and the text from detailsOf. detailsOf builds that text from the file
 * in the recordings directory and keeps it in a map keyed by name.
 */
package valnorel;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorel.android.ui.preferences.CallRecordingPreference;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the call-recording screen: one per name in the screen's recording list, read live, with
 * the file's size and date beneath it. The file details are cached; clear() drops the cache so the
 * next showing reads the files again.
 */
public class RecordingListAdapter extends BaseAdapter {
    final Context context;
    final CallRecordingPreference owner;
    /**
     * Keyed by file name. An entry stays until clear(), so a file rewritten under the same name
     * keeps showing its old size and date.
     */
    private final Map<String, String> details = new HashMap<String, String>();

    public RecordingListAdapter(Context context, CallRecordingPreference owner) {
        this.context = context;
        this.owner = owner;
    }

    private List<?> names() {
        return CallRecordingPreference.getRecordingNames(this.owner);
    }

    @Override
    public int getCount() {
        return names().size();
    }

    @Override
    public Object getItem(int position) {
        return names().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are bare positions, so they shift whenever a name is added to or removed from the
        // list.
        return position;
    }

    /** Forgets the cached file details. */
    public void clear() {
        details.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Both kinds of row use simple_list_item_2, so
        // text1 and text2 are always present.
        View row = convertView != null ? convertView : LayoutInflater.from(this.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        // The cast requires the owner's list to hold Strings.
        String name = (String) getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(detailsOf(name));
        return row;
    }

    private String detailsOf(String name) {
        String text = details.get(name);
        if (text == null) {
            File file = new File(CallRecordingPreference.getRecordingsDirectory(this.owner), name);
            // If the file is missing, length() and lastModified() return 0, so the row shows a
            // zero size and the epoch date.
            text = Formatter.formatShortFileSize(this.context, file.length()) + ", "
                    + DateFormat.getDateFormat(this.context).format(file.lastModified()) + " "
                    + DateFormat.getTimeFormat(this.context).format(file.lastModified());
            details.put(name, text);
        }
        return text;
    }
}
