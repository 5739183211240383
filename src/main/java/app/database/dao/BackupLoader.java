package app.database.dao;

import java.util.ArrayList;
import java.util.List;

import b.o.r;
import c.f.a.b.m.f_2;
import c.f.a.b.m.i0;
import c.f.a.b.m.j;
import c.f.a.b.m.k;
import c.f.c.e0.e_2;
import c.f.c.e0.f0;
import c.f.c.e0.l;

/**
 * Loads every returned document, running one lookup per item.
 */
public final class BackupLoader implements f_2 {
  public final r completer;

  public BackupLoader(r completer) {
    this.completer = completer;
  }

  @Override
  public void a(Object taskResult) {
        // With zero documents no listener is created, so the completer never receives a value.
        final List<l> documents = ((c.f.c.e0.f_2) taskResult).b;
        final List backups = new ArrayList();
        for (int i = 0; i < documents.size(); i++) {
          l document = documents.get(i);
          // Run a lookup task for each item and collect its result into the backup list
          j completionSource = new j<>();
          f0 scheduler = f0.a;
          // Each lookup runs on the executor, so results arrive in any order and all share one
          // list.
          f0.c_4.execute(new e_2(document, completionSource));
          i0 task = completionSource.a;
          task.a(
                  k.a,
                  new BackupItemListener(this, backups, document, i, documents));
        }
      }
}
