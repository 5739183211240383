package app.ui;

import android.view.View;

import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.R;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

// Google sign-in button: requires accepted terms, then starts the sign-in intent
public class GoogleSignInClickListener implements View.OnClickListener {
    public final LaunchActivity activity;

    public GoogleSignInClickListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without accepted terms, sign-in never starts and the activity is asked to prompt for
        // them.
        if (!activity.termsCheckBox.isChecked()) {
            LaunchActivity.requireTerms(activity);
            return;
        }
        LaunchActivity a = activity;
        if (a.playServicesAvailable) {
            GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(
                    GoogleSignInOptions.r);
            // The web client id is passed to the sign-in options builder before the options are
            // built.
            builder.a(a.getString(R.string.default_web_client_id));
            builder.b();
            a.startActivityForResult(
                    b.y.t.a(a, builder.a()).c(), 0);
        } else {
            // Without Play Services the activity itself is passed twice to this call instead of
            // starting sign-in.
            c.f.a.b.j.a_2.a(a, a);
        }
    }
}
