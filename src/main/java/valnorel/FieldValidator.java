package valnorel;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;

import com.airtimesharing.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the required fields of the account editor that are left empty; the message names them
 * by their titles.
 */
public class FieldValidator {

	private final Context context;

	private final List<String> missing = new ArrayList<String>();

	public FieldValidator(Context context) {
		this.context = context;
	}

	public void validate(EditTextPreference preference) {
		String text = preference.getText();
		if (text == null || text.trim().length() == 0) {
			missing.add(String.valueOf(preference.getTitle()));
		}
	}

	public boolean isValid() {
		return missing.isEmpty();
	}

	public String getMessage() {
		return context.getString(R.string.toast_some_fields_are_missing, TextUtils.join(", ", missing));
	}
}
