/*
 * Shows a list of Backup entries in a RecyclerView, one row per backup with its time string, and
 * reports taps back by row position. The Context passed in must also implement
 * BackupClickListener, because the constructor casts it. The backups list starts empty and is
 * filled by the caller, and both getItemCount and onBindViewHolder read it directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.Backup;

import java.util.ArrayList;
import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter {
    /**
     * Used to get the LayoutInflater for each new row.
     */
    public final Context context;
    public final BackupClickListener listener;
    public final List<Backup> backups;

    public class BackupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView timeText;

        public BackupHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_string_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the row index is passed, not the Backup itself, so the listener must look the
            // entry up in backups.
            int position = getAdapterPosition();
            listener.onItemClick(position);
        }
    }

    public BackupAdapter(Context context) {
        super();
        // Throws ClassCastException at construction if the Context does not implement
        // BackupClickListener.
        this.listener = (BackupClickListener) context;
        this.backups = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.object_backup, parent, false);
        return new BackupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BackupHolder instances.
        BackupHolder backupHolder = (BackupHolder) holder;
        Backup backup = backups.get(position);
        backupHolder.timeText.setText(backup.getTimeString());
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    public interface BackupClickListener {
        void onItemClick(int position);
    }
}
