/*
 * Lists the user's backups in Firebase Storage under users, then the user's id, then backups. It
 * reads each file's update time and sorts the Backup entries newest first. Because it blocks on
 * each storage task, it has to run off the main thread. If at least one backup is found it opens
 * the restore screen. A failed listing is only logged, and when nothing is found no screen opens.
 */
package app.ui;

import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.RestoreActivity;
import com.raltaren.onmywatch.models.Backup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import app.util.AppUtils;

// Loads the user's stored backups and opens the restore screen when there are any
public class RestoreBackupsTask implements Runnable {
    public final MasterActivity activity;

    public RestoreBackupsTask(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MasterActivity.showProgress(activity);
        ArrayList<Backup> list = new ArrayList<>();
        StorageReference ref = FirebaseStorage.getInstance().getReference()
                .child("users")
                .child(MasterActivity.getCurrentUser().getUid())
                .child("backups");
        try {
            // Tasks.await blocks until the listing completes and throws on failure, so the
            // metadata reads below run one at a time.
            List<StorageReference> docs = Tasks.await(ref.listAll()).getItems();
            for (int i = 0; i < docs.size(); i++) {
                StorageReference doc = docs.get(i);
                StorageMetadata snap = Tasks.await(doc.getMetadata());
                list.add(new Backup(doc.getName(), snap.getUpdatedTimeMillis()));
                // Sorting happens once, after the last backup has been added.
                if (i == docs.size() - 1) {
                    AppUtils.sortNewestFirst(list);
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        if (list.size() != 0) {
            Intent intent = new Intent(activity, RestoreActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start the activity from outside the UI flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP removes any activities above an existing RestoreActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
