/*
 * Runs the sign-in screen. A checkbox covers the terms, and its label carries tappable links to
 * the terms and the privacy policy. The Google and guest buttons hand this activity to click
 * listeners. The Google sign-in answer arrives in onActivityResult, where its ID token becomes a
 * Firebase credential; success and failure go to LaunchSignInResultListener and
 * LaunchSignInFailureListener. The static helpers let those listener classes drive the screen: the
 * progress bar, errors, the terms highlight, opening links and moving on to MasterActivity.
 */
package com.raltaren.onmywatch;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.FirebaseSignInClickListener;
import app.ui.GoogleSignInClickListener;
import app.ui.LaunchCheckedListener;
import app.ui.LaunchSignInFailureListener;
import app.ui.LaunchSignInResultListener;
import app.ui.PrivacyLinkSpan;
import app.ui.TermsLinkSpan;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/** The sign-in screen: Google or guest, once the terms are accepted. */
public class LaunchActivity extends AppCompatActivity
        implements ProviderInstaller.ProviderInstallListener {

    public CompoundButton termsCheckBox;
    public TextView termsLabel;
    public View progressBar;
    public boolean playServicesAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        termsCheckBox = findViewById(R.id.terms_check_box);
        termsLabel = findViewById(R.id.terms_label);
        progressBar = findViewById(R.id.progress_bar);
        // Without Play services the sign-in buttons ask for the security provider's install
        // instead.
        playServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        termsCheckBox.setOnCheckedChangeListener(new LaunchCheckedListener(this));
        String terms = getString(R.string.terms_of_service);
        String privacy = getString(R.string.privacy_policy);
        String text = getString(R.string.terms_label, terms, privacy);
        SpannableString label = new SpannableString(text);
        // Each span covers the first place its word appears in the formatted label, so the label
        // text must contain both words.
        label.setSpan(new TermsLinkSpan(this), text.indexOf(terms),
                text.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setSpan(new PrivacyLinkSpan(this), text.indexOf(privacy),
                text.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLabel.setText(label);
        // LinkMovementMethod makes the clickable spans answer taps. Without it the links would
        // show but do nothing.
        termsLabel.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.google_sign_in_button)
                .setOnClickListener(new GoogleSignInClickListener(this));
        findViewById(R.id.guest_sign_in_button)
                .setOnClickListener(new FirebaseSignInClickListener(this));
    }

    /** The Google sign-in screen's answer (request 0) signs in with the account's token. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here; any other result is ignored.
        if (requestCode != 0) return;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch sends
            // that through the same failure listener as a Firebase failure.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            progressBar.setVisibility(View.VISIBLE);
            // Because the listeners are registered with this activity, they are tied to its
            // lifecycle.
            FirebaseAuth.getInstance()
                    .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                    .addOnSuccessListener(this, new LaunchSignInResultListener(this))
                    .addOnFailureListener(this, new LaunchSignInFailureListener(this));
        } catch (ApiException e) {
            new LaunchSignInFailureListener(this).onFailure(e);
        }
    }

    /** Back on the buttons after a failed sign-in. */
    public void continueAfterFailure() {
        dismissProgress(this);
    }

    @Override
    public void onProviderInstalled() {
        playServicesAvailable = true;
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        // The error dialog uses request code 1, which onActivityResult ignores.
        GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, 1);
    }

    public static void dismissProgress(LaunchActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
    }

    /** A signed-in user goes on to the main screen, which offers the user's backups. */
    public static void setLoggedIn(LaunchActivity activity, boolean loggedIn) {
        // A false value leaves the user on this screen.
        if (!loggedIn) return;
        // The signed_in extra tells MasterActivity to run the backup restore. finish takes this
        // screen off the back stack, so Back cannot return to sign-in.
        activity.startActivity(new Intent(activity, MasterActivity.class).putExtra("signed_in", true));
        activity.finish();
    }

    public static void openUrl(LaunchActivity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Marks the terms label until the terms are accepted. */
    public static void requireTerms(LaunchActivity activity) {
        activity.termsLabel.setTextColor(Color.RED);
    }

    public static void showError(LaunchActivity activity, String message) {
        Snackbar.make(activity.findViewById(R.id.top_layout), message, Snackbar.LENGTH_LONG).show();
    }
}
