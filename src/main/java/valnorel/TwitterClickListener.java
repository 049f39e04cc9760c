/*
 * Click listener that opens a fixed profile page with an ACTION_VIEW intent, started from the
 * stored activity; the clicked view is ignored.
 */
package valnorel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnorel.android.external.SocialActivity;

public class TwitterClickListener implements View.OnClickListener {
    final SocialActivity socialActivity;

    public TwitterClickListener(SocialActivity socialActivity) {
        this.socialActivity = socialActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/exampleprovider"));
        this.socialActivity.startActivity(intent);
    }
}
