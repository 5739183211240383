package app.ui;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Receives the user's created lists.
 */
public class ListsLoadedObserver implements androidx.lifecycle.Observer {

    /** Hosting activity. */
    public final AddToListActivity activity;
    /** LiveData of the lists containing the item, observed once the created lists arrive. */
    public final LiveData liveData;

    public ListsLoadedObserver(AddToListActivity activity, LiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object value) {
        List lists = (List) value;
        // The containing lists are observed only after the created lists arrive, so
        // ContainingListsObserver always has them.
        if (lists != null) {
            /* Observe the lists that contain the item. */
            liveData.observe(activity, new ContainingListsObserver(this, lists));
        } else {
            /* Show a Snackbar. */
            Snackbar.make(activity.findViewById(R.id.top_layout),
                    activity.getString(R.string.no_created_lists_message),
                    Snackbar.LENGTH_LONG).show();
        }
    }

}
