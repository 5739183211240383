package app.ui;

import com.raltaren.onmywatch.AddToListActivity;

/**
 * Runs AddToListActivity.fetchMediaDetails, logging a NullPointerException instead of throwing it.
 */
public class AddToListRunnable implements Runnable {

    /** Hosting activity. */
    public final AddToListActivity activity;

    public AddToListRunnable(AddToListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A NullPointerException from fetchMediaDetails is printed and swallowed, so the runnable
        // ends without throwing.
        try {AddToListActivity.fetchMediaDetails(activity);}
        catch (NullPointerException e) {e.printStackTrace();}
    }
}
