/*
 * Replaces the restore list's rows with each received list of backups: a found-backups message is
 * shown only when the list is non-empty, then the adapter's backups are cleared and refilled.
 */
package app.ui;

import app.ui.adapter.BackupAdapter;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.RestoreActivity;

import java.util.List;

/**
 * Shows the found backups in the restore list. */
public class BackupsObserver implements androidx.lifecycle.Observer {

    public final RestoreActivity activity;

    public BackupsObserver(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        List backups = (List) value;
        if (backups.size() > 0) RestoreActivity.showMessage(activity, activity.getString(R.string.backups_found_message));
        /* Update the adapter. */
        activity.backupAdapter.backups.clear();
        BackupAdapter adapter = activity.backupAdapter;
        adapter.backups.addAll(backups);
        // Without this notify, the list view keeps showing the old rows.
        adapter.notifyDataSetChanged();
    }

}
