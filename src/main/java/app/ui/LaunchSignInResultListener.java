package app.ui;

import com.raltaren.onmywatch.LaunchActivity;

// Sign-in result callback
public class LaunchSignInResultListener implements c.f.a.b.m.f_2 {
    public final LaunchActivity activity;

    public LaunchSignInResultListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object authResult) {
        // Identical to the success listener: dismiss progress, then mark the user as logged in.
        LaunchActivity.dismissProgress(activity);
        LaunchActivity.setLoggedIn(activity, true);
    }
}
