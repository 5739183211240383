/*
 * Counts confirmation taps on the activity's shared counter and finishes the screen with RESULT_OK
 * once the count equals the required number.
 */
package app.ui;

import org.parceler.Parcels;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltaren.onmywatch.ConfirmationActivity;

// Counts taps; once the required count is reached, returns the selected data as the result
public class ConfirmationCountListener implements View.OnClickListener {
    public final ConfirmationActivity activity;

    public ConfirmationCountListener(ConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The pre-increment counts this tap: with requiredCount 3, taps one and two do nothing and
        // the third returns the wrapped selected data.
        if (++activity.confirmCount == activity.requiredCount) {
            Intent result = new Intent();
            result.putExtra("selected_data", Parcels.wrap(activity.selectedData));
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
