package valnorel;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Turns chat text into what the screens show: the smiley codes (the ones the chat screen's smiley
 * picker inserts) become their images, and with links also web addresses, e-mail addresses and
 * phone numbers become links.
 */
public final class TextConverter {
    /** The smiley codes and their images, in the picker's order. */
    public static final String[] SMILEY_CODES = {":-)", ":-(", ";-)", ":-P", ":-D", ":-O"};
    public static final int[] SMILEY_ICONS = {
            R.drawable.emo_smile, R.drawable.emo_sad, R.drawable.emo_wink,
            R.drawable.emo_tongue, R.drawable.emo_laugh, R.drawable.emo_surprised
    };

    private static final TextConverter instance = new TextConverter();

    private TextConverter() {
    }

    public static TextConverter getInstance() {
        return instance;
    }

    public CharSequence convert(CharSequence text, boolean withLinks) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        String plain = builder.toString();
        for (int i = 0; i < SMILEY_CODES.length; i++) {
            String code = SMILEY_CODES[i];
            int start = plain.indexOf(code);
            while (start >= 0) {
                Drawable icon = ValnorelApp.getInstance().getResources().getDrawable(SMILEY_ICONS[i]);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                builder.setSpan(new ImageSpan(icon), start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = plain.indexOf(code, start + code.length());
            }
        }
        if (withLinks) {
            Linkify.addLinks(builder, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        }
        return builder;
    }
}
