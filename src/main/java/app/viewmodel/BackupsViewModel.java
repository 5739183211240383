/*
 * Exposes the signed-in user's backups as LiveData by starting a Firebase Storage listAll under
 * users/uid/backups as soon as the view model is built. Both result listeners run on the main
 * thread and receive the shared backups holder, BackupLoader on success and
 * EmptyListFailureListener on failure.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;

import app.database.dao.BackupLoader;
import app.database.dao.EmptyListFailureListener;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.Backup;

import java.util.List;

public class BackupsViewModel extends androidx.lifecycle.AndroidViewModel
{
    /**
     * Holds no value until a listener sets one, so observers get no callback before the listing
     * finishes.
     */
    public final MutableLiveData<List<Backup>> backups;

    public BackupsViewModel(Application application)
    {
        super(application);

        backups = new MutableLiveData<>();

        // Reads the backups collection under the current user's id; getCurrentUser must be
        // non-null, or construction throws.
        Task<ListResult> task = FirebaseStorage.getInstance().getReference().child("users")
                .child(MasterActivity.getCurrentUser().getUid()).child("backups").listAll();

        // The main-thread executor puts the listener calls on the same thread as the LiveData
        // observers.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                new BackupLoader(backups));

        task.addOnFailureListener(TaskExecutors.MAIN_THREAD,
                new EmptyListFailureListener(backups));
    }
}
