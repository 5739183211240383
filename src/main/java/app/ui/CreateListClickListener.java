package app.ui;

import android.view.View;

import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.MasterActivity;

/** Click handler that passes AddToListActivity to MasterActivity.startCreateList. */
public class CreateListClickListener implements View.OnClickListener {

    /** Caller activity, AddToListActivity. */
    public final AddToListActivity activity;

    /** AddToListActivity context. */
    public CreateListClickListener(AddToListActivity activity) {
        // A strong reference, so the activity stays reachable for as long as a view holds this
        // listener.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click passes only the activity; the view is ignored.
        MasterActivity.startCreateList(activity);
    }
}
