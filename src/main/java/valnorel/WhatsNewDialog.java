package valnorel;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Tells what is new in this version. Shown at start-up it offers "don't show again", which the
 * tab screen reads under the key "WhatsNewDialog.KEY_DONT_SHOW_AGAIN".
 */
public class WhatsNewDialog {

	public static final String KEY_DONT_SHOW_AGAIN = "WhatsNewDialog.KEY_DONT_SHOW_AGAIN";

	private final Context context;
	private final boolean atStartup;

	public WhatsNewDialog(Context context, boolean atStartup) {
		this.context = context;
		this.atStartup = atStartup;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.new_updates_available_for_all_title)
				.setMessage(R.string.new_updates_available_for_all);
		if (atStartup) {
			final CheckBox dontShow = new CheckBox(context);
			dontShow.setText(R.string.whats_new_dialog_dont_show_again);
			builder.setView(dontShow);
			builder.setPositiveButton(R.string.ok, (d, which) -> ValnorelApp.getInstance().getSharedPrefs().edit()
					.putBoolean(KEY_DONT_SHOW_AGAIN, dontShow.isChecked()).commit());
		} else {
			builder.setPositiveButton(R.string.ok, null);
		}
		builder.show();
	}
}
