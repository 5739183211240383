package app.ui;

import com.raltaren.onmywatch.MasterActivity;

/**
 * Calls MasterActivity.refresh for the activity that owns the given entry.
 */
public class ReloadRunnable implements Runnable {

    /** Entry whose owning activity is refreshed. */
    public final MasterActivity.Group.Entry source;

    /** Initializes this object with the entry. */
    public ReloadRunnable(MasterActivity.Group.Entry source) {
        this.source = source;
    }

    @Override
    public void run() {
        // The refresh targets the MasterActivity reached through the entry's group.
        MasterActivity
                .refresh(source.group.master);
    }
}
