package app.viewmodel;

import android.app.Application;

import b.o.r;

import c.f.a.b.m.i0;
import c.f.a.b.m.k;
import c.f.c.p.j0.m0;

import app.database.dao.BackupLoader;
import app.database.dao.EmptyListFailureListener;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.Backup;

import java.util.List;

public class BackupsViewModel extends b.o.a_2
{
    public final r<List<Backup>> backups;

    public BackupsViewModel(Application application)
    {
        super(application);

        // Created before the query starts so that both listeners have a target; it stays empty
        // until one of them fires.
        backups = new r<>();

        // Reads the backups collection under the current user's id; getCurrentUser must be
        // non-null and the cast must hold, or construction throws.
        c.f.a.b.m.i<c.f.c.e0.f_2> task = c.f.c.e0.c_2.c().b().a("users")
                .a(((m0) MasterActivity.getCurrentUser()).d.c).a("backups").g();

        i0<c.f.c.e0.f_2> taskImpl = (i0) task;

        taskImpl.a(k.a,
                new BackupLoader(backups));

        // On failure this listener fills in the empty-list result, so observers get a value either
        // way.
        taskImpl.a(k.a,
                new EmptyListFailureListener(backups));
    }
}
