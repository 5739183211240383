package app.database.dao;

import com.raltaren.onmywatch.models.Backup;

import java.util.List;

import b.y.t;
import c.f.a.b.m.f_2;
import c.f.c.e0.k;
import c.f.c.e0.l;

/**
 * Handles one item's lookup and publishes the shared list when the last index finishes.
 */
public class BackupItemListener implements f_2 {
  public final BackupLoader loader;

  public final List backups;

  public final l document;

  public final int index;

  public final List documents;

  public BackupItemListener(BackupLoader loader, List backups, l document, int index,
      List documents) {
    this.loader = loader;
    this.backups = backups;
    this.document = document;
    this.index = index;
    this.documents = documents;
  }

  @Override
  public void a(Object result) {
    k snapshot = (k) result;
    backups.add(new Backup(document.f(), snapshot.a()));
    // Publishing depends on the last index finishing; if it completes before others, those later
    // items are added after the list was sent.
    if (index == documents.size() - 1)  {
      // Publish the collected list once the last item has been handled
      t.c(backups);
      loader.completer.b(backups);

    }
  }
}
