package app.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.raltaren.onmywatch.AddToListActivity;

/**
 * Handles watch status change.
 */
public class WatchStatusListener implements CompoundButton.OnCheckedChangeListener {

    /** Activity that holds the watch status selection. */
    public final AddToListActivity activity;
    /** Position of the radio button this listener belongs to. */
    public final int position;

    /** Initializes this with the position of its radio button. */
    public WatchStatusListener(AddToListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /** Uncheck the checked radio button and keep the new checked position. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /* Check if the selected position is already this one. */
        if (activity.selectedWatchStatus == position)  return;
        /* Uncheck the previously selected button. */
        ((RadioButton) activity.watchStatusRadioGroup
            .getChildAt(activity.selectedWatchStatus)).setChecked(false);

        // An uncheck call skips the update, so selection changes only on a check.
        if (isChecked) {
            activity.selectedWatchStatus = position;
            /* Also save the selected watch status to media item values. */
            activity.mediaItem.setWatchStatus(position);
        }
    }

}
