package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A popup menu: a title-less dialog holding one list of choices, used in place of the native
 * context menu on devices where DeviceUtils.useNativeContextMenu() is false. DialogFactory builds
 * it; the screen sets the item click listener.
 */
public class SelectionDialog extends Dialog {

	private final ListView listView;

	public SelectionDialog(Context context, ListAdapter adapter) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
		setCanceledOnTouchOutside(true);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
