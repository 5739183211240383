/*
 * Clickable text span for the launch screen; a tap opens the terms URL string resource through
 * LaunchActivity.openUrl, ignoring the tapped view.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;

// Clickable span that opens the terms URL
public class TermsLinkSpan extends ClickableSpan {
    public final LaunchActivity activity;

    public TermsLinkSpan(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LaunchActivity.openUrl(activity, activity.getString(R.string.terms_url));
    }
}
