/*
 * Handles a click on the backup preference by posting, through the shared main executor, a call
 * asking MasterActivity to start action code 1 with the tag "create_backup" for the settings
 * fragment.
 */
package app.ui.discover;

import androidx.preference.Preference;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.fragments.SettingsFragment;

import paging.grid.AppExecutors;

public class BackupPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public BackupPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppExecutors.getInstance().mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MasterActivity.startAction(fragment, 1, "create_backup");
            }
        });
        // Returning true reports the click as handled.
        return true;
    }
}
