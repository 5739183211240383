package b.y;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The app's own static helpers, merged into one class. */
public class t {

    /** The Google sign-in client for the activity. */
    public static GoogleSignInClient a(Activity activity, GoogleSignInOptions options) {
        return GoogleSignIn.getClient(activity, options);
    }
}
