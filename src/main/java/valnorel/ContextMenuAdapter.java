package valnorel;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list adapter of a popup menu (SelectionDialog): one row per SelectableItem, in the order the
 * screen built them. The header entry (id -1) is shown in bold and cannot be chosen.
 */
public class ContextMenuAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<SelectableItem> items;

	public ContextMenuAdapter(Activity activity, List<SelectableItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SelectableItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getItemId();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !items.get(position).isHeader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(activity)
					.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		SelectableItem item = items.get(position);
		view.setText(item.getTitle());
		view.setTypeface(null, item.isHeader() ? Typeface.BOLD : Typeface.NORMAL);
		return view;
	}
}
