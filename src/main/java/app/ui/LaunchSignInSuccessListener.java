package app.ui;

import com.raltaren.onmywatch.LaunchActivity;

// Sign-in success callback
public class LaunchSignInSuccessListener implements c.f.a.b.m.f_2 {
    public final LaunchActivity activity;

    public LaunchSignInSuccessListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object authResult) {
        // The progress indicator is dismissed before the logged-in state changes.
        LaunchActivity.dismissProgress(activity);
        LaunchActivity.setLoggedIn(activity, true);
    }
}
