package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.raltaren.onmywatch.ConfirmationActivity;

/**
 * Starts ConfirmationActivity for a result.
 */
public final class ConfirmationLauncher implements Runnable {

    /** Activity that starts the confirmation. */
    public final Activity activity;
    /** Action passed to the confirmation activity. */
    public final String action;
    /** Value passed as the counter limit extra. */
    public final int limit;
    /** Request Code. */
    public final int requestCode;

    /** @param activity to start the dialog activity
     @param action the intent action
     @param limit the counter limit extra
     @param requestCode confirmation activity request code */
    public ConfirmationLauncher(Activity activity, String action, int limit, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.limit = limit;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        /* Start ConfirmationActivity. */
        Intent intent = new Intent(activity, ConfirmationActivity.class);
        intent.setAction(action);
        intent.putExtra("counter_limit", limit);
        // The requestCode identifies this confirmation when its result returns to
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

}
