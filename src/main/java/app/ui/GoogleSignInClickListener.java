/*
 * Click handler for Google sign-in, gated on the terms checkbox like the anonymous button. With
 * Play services available it builds sign-in options and starts the sign-in intent. Otherwise it
 * starts the provider install with the activity as listener.
 */
package app.ui;

import android.view.View;

import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.security.ProviderInstaller;
import app.util.AppUtils;

// Google sign-in button: requires accepted terms, then starts the sign-in intent
public class GoogleSignInClickListener implements View.OnClickListener {
    public final LaunchActivity activity;

    public GoogleSignInClickListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.termsCheckBox.isChecked()) {
            LaunchActivity.requireTerms(activity);
            return;
        }
        if (activity.playServicesAvailable) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN);
            // The ID token is requested for the web client ID, so the sign-in result carries a
            // token; the email is requested as well.
            builder.requestIdToken(activity.getString(R.string.default_web_client_id));
            builder.requestEmail();
            // Request code 0 is the code the activity's result handling receives for this sign-in.
            activity.startActivityForResult(
                    AppUtils.getSignInClient(activity, builder.build()).getSignInIntent(), 0);
        } else {
            ProviderInstaller.installIfNeededAsync(activity, activity);
        }
    }
}
