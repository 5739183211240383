package app.ui;

import android.content.Intent;

import c.f.c.p.j0.m0;

import com.google.android.gms.tasks.Tasks;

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
        // Progress is shown first and is not dismissed in this method.
        MasterActivity.showProgress(activity);
        ArrayList<Backup> list = new ArrayList<>();
        // The path is users/<session id>/backups, and it fails if there is no session.
        c.f.c.e0.l ref = c.f.c.e0.c_2.c().b()
                .a("users")
                .a(((m0) MasterActivity.getCurrentUser()).d.c)
                .a("backups");
        try {
            // The fetch blocks this thread until it finishes, so this must run off the main
            // thread.
            List<c.f.c.e0.l> docs = Tasks.await(ref.g()).b;
            for (int i = 0; i < docs.size(); i++) {
                c.f.c.e0.l doc = docs.get(i);
                c.f.c.e0.k snap = Tasks.await(doc.e());
                list.add(new Backup(doc.f(), snap.a()));
                // The list is handed on once, after the last document; with no documents this
                // never happens.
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
