/*
 * Asks the user to confirm an action by tapping a set number of times. The tap count and the
 * wrapped item come from the starting intent, and the message states the count. The confirm and
 * cancel buttons hand this activity to listener classes.
 */
package com.raltaren.onmywatch;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ConfirmationCancelListener;
import app.ui.ConfirmationCountListener;

import org.parceler.Parcels;

/** Confirms an action by as many taps as the caller asks ("counter_limit"). */
public class ConfirmationActivity extends AppCompatActivity {
    public int confirmCount;
    public int requiredCount;
    /** What the action is about; handed back with the answer. */
    public Object selectedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        // Without the extra one tap is needed. MasterActivity.requestConfirmation sends 1, or 3
        // when a list is selected.
        requiredCount = getIntent().getIntExtra("counter_limit", 1);
        selectedData = Parcels.unwrap(getIntent().getParcelableExtra("selected_data"));
        ((TextView) findViewById(R.id.confirmation_text_view))
                .setText(getResources().getQuantityString(R.plurals.confirmation_message, requiredCount, requiredCount));
        findViewById(R.id.confirm_button).setOnClickListener(new ConfirmationCountListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new ConfirmationCancelListener(this));
    }

    public static void cancelConfirmation(ConfirmationActivity activity) {
        // The caller gets RESULT_CANCELED before this screen closes.
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }
}
