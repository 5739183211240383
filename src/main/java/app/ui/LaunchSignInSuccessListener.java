/*
 * Success callback for the anonymous Firebase sign-in: it ignores the auth result, dismisses the
 * progress indicator and marks the user as logged in.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import com.raltaren.onmywatch.LaunchActivity;

// Sign-in success callback
public class LaunchSignInSuccessListener implements OnSuccessListener<Object> {
    public final LaunchActivity activity;

    public LaunchSignInSuccessListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object authResult) {
        LaunchActivity.dismissProgress(activity);
        LaunchActivity.setLoggedIn(activity, true);
    }
}
