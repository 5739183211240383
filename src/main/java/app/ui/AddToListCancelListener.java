package app.ui;

import android.view.View;

import com.raltaren.onmywatch.AddToListActivity;

// Save: fetches the details and stores the title with its lists and watch status
public class AddToListCancelListener implements View.OnClickListener {
    public final AddToListActivity activity;

    public AddToListCancelListener(AddToListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The title's details are fetched first; SaveListRunnable then stores the title, its lists
        // and watch status, and closes the screen.
        AddToListActivity.fetchMediaDetails(activity);
    }
}
