package app.ui;

import android.view.View;

import com.raltaren.onmywatch.AddToListActivity;

// Applies the list changes, then closes the screen
public class AddToListCancelListener implements View.OnClickListener {
    public final AddToListActivity activity;

    public AddToListCancelListener(AddToListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddToListActivity a = activity;
        // List changes are applied before finish(), so they are started even when the screen is
        // closed through this button.
        AddToListActivity.saveListChanges(a);
        a.finish();
    }
}
