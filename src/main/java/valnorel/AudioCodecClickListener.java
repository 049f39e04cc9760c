/*
 * Opens the codec selection screen for audio codecs when the preference is clicked. It passes the
 * account id, the codec type, the current codec list when there is one, and the account protocol,
 * and asks for a result back in AccountPreferences.
 */
package valnorel;

import android.content.Intent;
import android.preference.Preference;

import com.valnorel.android.common.model.ParcelEntry;
import com.valnorel.android.ui.CodecActivity;
import com.valnorel.android.ui.preferences.AccountPreferences;

public class AudioCodecClickListener implements Preference.OnPreferenceClickListener
{
    final AccountPreferences preferences;

    public AudioCodecClickListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
      Intent intent = new Intent(preferences.getApplicationContext(), CodecActivity.class);

      intent.putExtra("account_id", preferences.account.getAccountId());
      intent.putExtra("codec_type", "audio_codec");
      // The list is wrapped in a ParcelEntry only when it exists, so CodecActivity then gets no
      // codec-list extra at all rather than a wrapped null.
      if (AccountPreferences.getCodecList(preferences) != null)
        intent.putExtra(CodecActivity.EXTRA_CODEC_LIST, new ParcelEntry(
          AccountPreferences.getCodecList(preferences)));

      intent.putExtra("account_type", preferences.getAccountProtocol().toString());
      // Request code 4 comes back with the result, so the receiving handler can tell this screen's
      // result apart from other requests.
      preferences.startActivityForResult(intent, 4);
      // Returning true tells the framework that the click was handled.
      return true;
    }
}
