package app.database.dao;

import com.raltaren.onmywatch.models.Backup;

import java.util.List;

import app.util.AppUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

/**
 * Handles one item's lookup and publishes the shared list when the last index finishes.
 */
public class BackupItemListener implements com.google.android.gms.tasks.OnSuccessListener {
  public final BackupLoader loader;

  public final List backups;

  public final StorageReference document;

  public final int index;

  public final List documents;

  public BackupItemListener(BackupLoader loader, List backups, StorageReference document, int index,
      List documents) {
    this.loader = loader;
    this.backups = backups;
    this.document = document;
    this.index = index;
    this.documents = documents;
  }

  @Override
  public void onSuccess(Object result) {
    StorageMetadata snapshot = (StorageMetadata) result;
    backups.add(new Backup(document.getName(), snapshot.getUpdatedTimeMillis()));
    // Lookups finish in any order, so the list is published once every item has been handled.
    if (backups.size() == documents.size())  {
      // Publish the collected list once the last item has been handled
      AppUtils.sortNewestFirst(backups);
      loader.completer.setValue(backups);

    }
  }
}
