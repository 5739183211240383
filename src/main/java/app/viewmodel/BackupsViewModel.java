package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import c.f.c.p.j0.m0;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.database.dao.BackupLoader;
import app.database.dao.EmptyListFailureListener;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.Backup;

import java.util.List;

public class BackupsViewModel extends androidx.lifecycle.AndroidViewModel
{
    public final MutableLiveData<List<Backup>> backups;

    public BackupsViewModel(Application application)
    {
        super(application);

        // Created before the query starts so that both listeners have a target; it stays empty
        // until one of them fires.
        backups = new MutableLiveData<>();

        // Reads the backups collection under the current user's id; getCurrentUser must be
        // non-null and the cast must hold, or construction throws.
        Task<c.f.c.e0.f_2> task = c.f.c.e0.c_2.c().b().a("users")
                .a(((m0) MasterActivity.getCurrentUser()).d.c).a("backups").g();

        Task<c.f.c.e0.f_2> taskImpl = task;

        taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                new BackupLoader(backups));

        // On failure this listener fills in the empty-list result, so observers get a value either
        // way.
        taskImpl.addOnFailureListener(TaskExecutors.MAIN_THREAD,
                new EmptyListFailureListener(backups));
    }
}
