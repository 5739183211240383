/*
 * Clickable text span for the launch screen; a tap opens the privacy URL string resource through
 * LaunchActivity.openUrl, ignoring the tapped view.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;

// Clickable span that opens the privacy URL
public class PrivacyLinkSpan extends ClickableSpan {
    public final LaunchActivity activity;

    public PrivacyLinkSpan(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LaunchActivity.openUrl(activity, activity.getString(R.string.privacy_url));
    }
}
