/*
 * Click handler for anonymous Firebase sign-in. Without accepted terms it asks the activity to
 * require them. Otherwise it signs in anonymously when Play services are available, or starts the
 * security provider install when they are not.
 */
package app.ui;

import android.view.View;

import com.raltaren.onmywatch.LaunchActivity;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.auth.FirebaseAuth;

// Firebase sign-in button: requires accepted terms, then signs in
public class FirebaseSignInClickListener implements View.OnClickListener {
    public final LaunchActivity activity;

    public FirebaseSignInClickListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.termsCheckBox.isChecked()) {
            LaunchActivity.requireTerms(activity);
            return;
        }
        if (activity.playServicesAvailable) {
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnSuccessListener(new LaunchSignInSuccessListener(activity))
                    .addOnFailureListener(new LaunchSignInErrorListener(activity));
        } else {
            // The activity serves as both context and install listener, so it receives the
            // provider install result.
            ProviderInstaller.installIfNeededAsync(activity, activity);
        }
    }
}
