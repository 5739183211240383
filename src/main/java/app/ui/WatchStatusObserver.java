package app.ui;

import android.view.View;
import android.widget.RadioButton;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.AddToListActivity;

/** Checks the radio button of the received or the saved watch status. */
public class WatchStatusObserver implements androidx.lifecycle.Observer {

    /** Hosting Activity. */
    public final AddToListActivity activity;
    /** LiveData. */
    public final LiveData liveData;

    /** @param activity AddToListActivity context to handle saved state.
     @param liveData LiveData this observer removes itself from. */
    public WatchStatusObserver(AddToListActivity activity, LiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object value) {
        Integer status = (Integer) value;
        /* Unregister this observer. */
        liveData.removeObserver(this);
        /* Check watch status in radio group. */
        activity.previousWatchStatus = status;
        View childAt = null;
        if (activity.savedState == null) {
            if (status == null) {
                // A null status checks the first button.
                childAt = activity.watchStatusRadioGroup.getChildAt(0);
            } else {
                childAt = activity.watchStatusRadioGroup.getChildAt(status);
            }
        } else {
            /* Restore the saved selection. */
            activity.selectedWatchStatus = activity.savedState.getInt("selected_watch_status", 0);
            childAt = activity.watchStatusRadioGroup.getChildAt(activity.selectedWatchStatus);
        }
        ((RadioButton) childAt).setChecked(true);
    }

}
