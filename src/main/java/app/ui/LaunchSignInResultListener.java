/*
 * Success callback that ignores the auth result, dismisses the launch screen's progress indicator
 * and then marks the user as logged in.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;
import com.raltaren.onmywatch.LaunchActivity;

// Sign-in result callback
public class LaunchSignInResultListener implements OnSuccessListener<Object> {
    public final LaunchActivity activity;

    public LaunchSignInResultListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object authResult) {
        LaunchActivity.dismissProgress(activity);
        LaunchActivity.setLoggedIn(activity, true);
    }
}
