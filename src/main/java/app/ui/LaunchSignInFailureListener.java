package app.ui;

import com.google.android.gms.tasks.OnFailureListener;
import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;

// Sign-in failure callback: shows the log-in failure message, then continues in the activity
public class LaunchSignInFailureListener implements OnFailureListener {
    public final LaunchActivity activity;

    public LaunchSignInFailureListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        LaunchActivity.showError(activity, activity.getString(R.string.log_in_failed_message));
        // Unlike the plain error listener, this one continues in the activity after showing the
        // message.
        activity.continueAfterFailure();
    }
}
