/*
 * Lists the user's backups from BackupsViewModel, which BackupsObserver hands to the adapter, and
 * restores the one that is tapped. The restore runs on the background executor. On success the
 * screen closes, and any exception shows a snackbar instead.
 */
package com.raltaren.onmywatch;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BackupsObserver;
import app.ui.adapter.BackupAdapter;
import app.viewmodel.BackupsViewModel;

import com.google.android.material.snackbar.Snackbar;
import com.raltaren.onmywatch.utils.network_utils.BackupArchive;

import paging.grid.AppExecutors;

/** The user's backups, newest first; a tap puts that backup in place of the database. */
public class RestoreActivity extends AppCompatActivity implements BackupAdapter.BackupClickListener {
    public BackupAdapter backupAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        RecyclerView recyclerView = findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backupAdapter = new BackupAdapter(this);
        recyclerView.setAdapter(backupAdapter);
        // ViewModelProvider keeps the same view model across configuration changes, and the
        // observer stops when this activity is destroyed.
        new ViewModelProvider(this).get(BackupsViewModel.class).backups.observe(this, new BackupsObserver(this));
    }

    public static void showMessage(RestoreActivity activity, String message) {
        ((TextView) activity.findViewById(R.id.title_text_view)).setText(message);
    }

    @Override
    public void onItemClick(int position) {
        // The name is read on the main thread before the task starts, so the background task never
        // touches the adapter's list.
        String name = backupAdapter.backups.get(position).name;
        AppExecutors.getInstance().backgroundExecutor.execute(() -> {
            try {
                BackupArchive.restore(getApplicationContext(), "backups", name);
                // Closing the screen and showing the snackbar both touch views, so they go back to
                // the main thread.
                runOnUiThread(this::finish);
            } catch (Exception e) {
                runOnUiThread(() -> Snackbar.make(findViewById(R.id.top_layout),
                        getString(R.string.restore_failed_message), Snackbar.LENGTH_LONG).show());
            }
        });
    }
}
