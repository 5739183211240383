/*
 * Turns a successful storage listing into a list of Backup entries published through a
 * MutableLiveData. For each listed item it schedules a metadata lookup and attaches a
 * BackupItemListener. That listener adds the item's name and update time to one shared list, then
 * sorts and publishes the list once its size reaches the item count.
 */
package app.database.dao;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.GetMetadataTask;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTaskScheduler;

public final class BackupLoader implements com.google.android.gms.tasks.OnSuccessListener {
  public final MutableLiveData completer;

  public BackupLoader(MutableLiveData completer) {
    this.completer = completer;
  }

  @Override
  public void onSuccess(Object taskResult) {
        // With zero documents no lookup runs, so the empty list is published at once.
        final List<StorageReference> documents = ((ListResult) taskResult).getItems();
        // Every listener shares this list; its size reaching documents.size() is how completion is
        // detected.
        final List backups = new ArrayList();
        if (documents.isEmpty()) completer.setValue(backups);
        for (int i = 0; i < documents.size(); i++) {
          StorageReference document = documents.get(i);
          // Run a lookup task for each item and collect its result into the backup list
          TaskCompletionSource completionSource = new TaskCompletionSource<>();
          StorageTaskScheduler scheduler = StorageTaskScheduler.getInstance();
          scheduler.scheduleCommand(new GetMetadataTask(document, completionSource));
          Task task = completionSource.getTask();
          // Listeners run on the main thread, so the shared ArrayList is changed from one thread
          // only and LiveData.setValue runs where it is allowed.
          task.addOnSuccessListener(
                  TaskExecutors.MAIN_THREAD,
                  new BackupItemListener(this, backups, document, i, documents));
        }
      }
}
