/*
 * Runs a backup as JobIntentService work with job id 11. It takes the next backup id, writes
 * backups/backup_<id>, and records that id only when perform returns true. It then logs out on the
 * UI thread whether or not the backup succeeded.
 */
package com.raltaren.onmywatch.utils.network_utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.raltaren.onmywatch.MasterActivity;
import app.util.AppUtils;

/** Log-out of a signed-in user: the database is backed up, then the user is signed out. */
public class BackupService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, BackupService.class, 11, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int id = BackupArchive.nextId();
        if (new BackupArchive(getApplicationContext(), "backups", "backup_" + id).perform()) {
            AppUtils.saveBackupId(id);
        }
        MasterActivity activity = MasterActivity.getInstance();
        // With no activity instance the log-out is skipped, but a successful backup and its saved
        // id remain.
        if (activity != null) activity.runOnUiThread(() -> MasterActivity.logOut(activity));
    }
}
