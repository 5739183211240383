/*
 * Click listener for the confirmation screen's cancel button; it passes the click on to
 * ConfirmationActivity.cancelConfirmation without using the clicked view.
 */
package app.ui;

import android.view.View;

import com.raltaren.onmywatch.ConfirmationActivity;

// Hands the click to the confirmation screen's cancel handling
public class ConfirmationCancelListener implements View.OnClickListener {
    public final ConfirmationActivity activity;

    public ConfirmationCancelListener(ConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConfirmationActivity.cancelConfirmation(activity);
    }
}
