package valnorel;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Reads the stored auto-answer settings of the calls screen.
 */
public final class AutoAnswerConfig {

    private AutoAnswerConfig() {
    }

    /** Whether incoming calls are answered automatically; off until the user turns it on. */
    public static boolean isAutoAnswerEnabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        return app.getPreferences().getBoolean(app.getString(R.string.pref_key_auto_answer_incoming_calls), false);
    }

    /** The delay before answering, in seconds (kept as text); 0 when unset or not a number. */
    public static int getAnswerAfterSeconds() {
        ValnorelApp app = ValnorelApp.getInstance();
        String seconds = app.getPreferences().getString(app.getString(R.string.pref_key_answer_after), "0");
        try {
            return Integer.parseInt(seconds.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether auto-answer takes the call at once instead of after the delay. */
    public static boolean isInstantAutoAnswer() {
        ValnorelApp app = ValnorelApp.getInstance();
        return app.getPreferences().getBoolean(app.getString(R.string.pref_key_instant_auto_answer), false);
    }
}
