/*
 * Runs one backup as a WorkManager job. When MasterActivity has a live instance, it builds a
 * BackupArchive in "backups" named from the next id, performs it, and saves the id only on
 * success. onStopped cancels the archive held in the backup field, if doWork has created one.
 */
package com.raltaren.onmywatch.utils.network_utils.work_manager_workers;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;


import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.utils.network_utils.BackupArchive;
import app.util.AppUtils;

public class BackupWorker extends Worker {

    public BackupArchive backup;

    public BackupWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {


        super(context, workerParams);

    }


    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Result doWork() {


        // With no activity instance the job fails at once, without creating or saving anything.
        if (MasterActivity.getInstance() == null) {


            return new Result.Failure();


        } else {


            int id = BackupArchive.nextId();

            // An id of 7, for example, gives the archive name "backup_7".
            String name = "backup_" + id;

            backup = new BackupArchive(getApplicationContext(), "backups", name);

            if (backup.perform()) {

                // This runs only after perform returns true, so a failed backup does not record
                // its id.
                AppUtils.saveBackupId(id);

                return new Result.Success();

            } else {

                return new Result.Failure();

            }


        }


    }

    @Override
    public void onStopped() {


        // backup is set only inside doWork's else branch, so a stop before that point has nothing
        // to cancel.
        if (backup != null) backup.cancel();


    }


}
