/*
 * Static helpers for the settings menu and the account screens. openSettingsScreen maps a menu
 * index to a screen, a dialog or an action, logging the choice under the tag UiUtils before acting
 * on it. The other helpers open a fixed account portal in a browser, build a QR provisioning
 * handler, or return issuer data unchanged, and the private constructor blocks instances.
 */
package valnorel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.airtimesharing.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.external.SocialActivity;
import com.valnorel.android.ui.About;
import com.valnorel.android.ui.AccountsActivity;
import com.valnorel.android.ui.CodecActivity;
import com.valnorel.android.ui.preferences.AdvancedPreferences;
import com.valnorel.android.ui.preferences.AudioPreferences;
import com.valnorel.android.ui.preferences.CallRecordingPreference;
import com.valnorel.android.ui.preferences.CallsPreferences;
import com.valnorel.android.ui.preferences.ConnectivityPreferences;
import com.valnorel.android.ui.preferences.DiagnosticPreference;
import com.valnorel.android.ui.preferences.VideoPreferences;

public class UiUtils {

    private UiUtils() {
        // Prevents instantiation
    }

    /**
     * Indices 0 to 15 each have a case, and any other value does nothing, not even logging. For
     * example, 4 opens the call recording settings only when recording is supported and external
     * storage is available; otherwise it shows a message.
     */
    public static void openSettingsScreen(Context context, int idx) {
        switch (idx) {
            case 0:
                AppLog.debug("UiUtils", "Accounts");
                context.startActivity(new Intent(context, AccountsActivity.class));
                break;
            case 1:
                AppLog.debug("UiUtils", "Codecs");
                context.startActivity(new Intent(context, CodecActivity.class));
                break;
            case 2:
                AppLog.debug("UiUtils", "Audio");
                context.startActivity(new Intent(context,
                        AudioPreferences.class));
                break;
            case 3:
                AppLog.debug("UiUtils", "Connectivity");
                context.startActivity(new Intent(context, ConnectivityPreferences.class));
                break;
            case 4:
                AppLog.debug("UiUtils", "Call Recordings");
                // Support is checked before storage, so on an unsupported device the not-supported
                // message appears whatever the storage state.
                if (!DeviceUtils.isCallRecordingUnsupported()) {
                    if (!CallEngine.getInstance().isExternalStorageAvailable()) {
                        DialogHelper.showMessageRes(context, R.string.no_external_storage);
                    } else {
                        context.startActivity(new Intent(context, CallRecordingPreference.class));
                    }
                } else {
                    // The message is built by inserting the call recording string into the
                    // not-supported template.
                    DialogHelper.showMessage(context,
                            context.getString(R.string.something_not_supported,
                                    context.getString(R.string.call_recording)));
                }
                break;
            case 5:
                AppLog.debug("UiUtils", "Calls");
                context.startActivity(new Intent(context, CallsPreferences.class));
                break;
            case 6:
                AppLog.debug("UiUtils", "Advanced");
                context.startActivity(new Intent(context, AdvancedPreferences.class));
                break;
            case 7:
                AppLog.debug("UiUtils", "Premium features");
                context.startActivity(new Intent(context, PremiumFeaturesActivity.class));
                break;
            case 8:
                AppLog.debug("UiUtils", "About");
                context.startActivity(new Intent(context, About.class));
                break;
            case 9:
                AppLog.debug("UiUtils", "Exit Softphone - from the config menu");
                // Shutdown runs first, so the app is stopped before the process-exit step is
                // taken.
                AppExit.shutdown();
                CallUtils.exitProcess();
                break;
            case 10:
                AppLog.debug("UiUtils", "Social");
                context.startActivity(new Intent(context, SocialActivity.class));
                break;
            case 11:
                AppLog.debug("UiUtils", "Video");
                context.startActivity(new Intent(context, VideoPreferences.class));
                break;
            case 12:
                AppLog.debug("UiUtils", "What's new");
                new WhatsNewDialog(context, false).show();
                break;
            case 13:
                AppLog.debug("UiUtils", "Diagnostic");
                context.startActivity(new Intent(context, DiagnosticPreference.class));
                break;
            case 14:
                AppLog.debug("UiUtils", "Translate");
                new TranslateDialog(context).show();
                break;
            case 15:
                AppLog.debug("UiUtils", "Try Softphone beta");
                try {
                    // A market URI opens the store app; when no app handles that scheme,
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // listing as a web page instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.softphone.beta"));
                    context.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/" +
                                    "details?id=com.example.softphone.beta")));
                }
                break;
        }
    }

    /**
     * Returns a new QrProvisioningHandler for the given activity on every call.
     */
    public static QrAccountHandler createQrAccountHandler(Activity activity) {
        return new QrProvisioningHandler(activity);
    }

    public static void openAccountPortal(Activity activity) {
        // Opens the account portal in whichever app handles web URLs.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://account.provider.example/")));
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String issuerData) {
        return issuerData;
    }

}
