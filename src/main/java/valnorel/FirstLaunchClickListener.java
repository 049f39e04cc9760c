/*
 * Handles the first-launch sign-in button. When FirstLaunch finds no empty field, it saves the
 * trimmed user and password to the default shared preferences. It then sends a provisioning
 * request whose reply is read as ProvisioningXml and tells FirstLaunch that provisioning has
 * started. Otherwise it shows an error naming the empty field and moves focus to that field.
 */
package valnorel;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.airtimesharing.android.app.R;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.external.FirstLaunch;
import com.valnorel.android.phone.ValnorelApp;

public class FirstLaunchClickListener implements View.OnClickListener {
	final FirstLaunch launcher;

	public FirstLaunchClickListener(FirstLaunch launcher) {
		this.launcher = launcher;

	}

	@Override
	public void onClick(View v) {
		// validateInput runs before getEmptyFieldName is checked; a null name is taken to mean
		// every field is filled.
		FirstLaunch.validateInput(launcher);
		if (FirstLaunch.getEmptyFieldName(launcher) == null) {
			FirstLaunch.setProvisioningUser(launcher, FirstLaunch.getUserField(launcher).getText().toString().trim());
			FirstLaunch.setProvisioningPassword(launcher, FirstLaunch.getPasswordField(launcher).getText().toString().trim());
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(ValnorelApp.getInstance());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("provisioning_user", FirstLaunch.getProvisioningUser(launcher));
			editor.putString("provisioning_password", FirstLaunch.getProvisioningPassword(launcher));
			// commit writes synchronously, so the stored credentials are in place before the
			// request goes out.
			editor.commit();

			// Both values pass through Uri.encode, so characters such as & or spaces cannot break
			// the query string.
			String url = String
					.format("https://account.provider.example/id.php?u=%s&p=%s&v=1.13",
							Uri.encode(FirstLaunch.getProvisioningUser(launcher)),
							Uri.encode(FirstLaunch.getProvisioningPassword(launcher)));

			// The reply is handled by the launcher's requestHandler and requestListener, not by
			// this listener.
			HttpRequestTask<ProvisioningXml> httpRequestTask = new HttpRequestTask<ProvisioningXml>(
					url, ProvisioningXml.class, launcher.requestHandler,
					launcher.requestListener, launcher);
			httpRequestTask.sendRequest();
			FirstLaunch.onProvisioningStarted(launcher);

		} else {
			FirstLaunch.getErrorText(launcher).setText(launcher.getString(
					R.string.new_user_dialog_empty_field_msg, FirstLaunch.getEmptyFieldName(launcher)));
			FirstLaunch.getErrorText(launcher).setVisibility(View.VISIBLE);
			FirstLaunch.getEmptyField(launcher).setFocusableInTouchMode(true);
			FirstLaunch.getEmptyField(launcher).requestFocus();
		}
	}
}
