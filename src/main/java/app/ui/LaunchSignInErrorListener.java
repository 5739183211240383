/*
 * Failure callback for the anonymous sign-in: any exception, whatever its cause, is reported only
 * as the generic log-in failed message on the launch screen.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;
import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;

// Sign-in error callback: shows the log-in failure message
public class LaunchSignInErrorListener implements OnFailureListener {
    public final LaunchActivity activity;

    public LaunchSignInErrorListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        LaunchActivity.showError(activity, activity.getString(R.string.log_in_failed_message));
    }
}
