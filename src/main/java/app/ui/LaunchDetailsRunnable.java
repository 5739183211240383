package app.ui;

import org.parceler.Parcels;
import android.content.Intent;

import app.models.MediaLog;
import app.model.MediaItem;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieLog;

/**
 * Loads the media item of a launch intent and opens its details.
 */
public class LaunchDetailsRunnable implements Runnable {

    /** Hosting Activity. */
    public final MasterActivity activity;
    /** Intent carrying the media item and the quick action. */
    public final Intent intent;

    public LaunchDetailsRunnable(MasterActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        /* Quick action requested by the intent. */
        String filter = intent.getExtras() != null ? intent.getExtras().getString("quick_action") : null;
        /* Unwrap the media item passed with the intent. */
        Object mediaItem = Parcels.unwrap(intent.getParcelableExtra("media_data"));
        /* A list entry is replaced by its parent item from the database. */
        if (mediaItem instanceof MediaLog) {
            MediaLog extras = (MediaLog) mediaItem;
            // Only MovieLog entries use the movie table; any other MediaLog uses the series
            // table.
            mediaItem = extras instanceof MovieLog ? AppDatabase.getInstance(activity).movieDao().findById(extras.parentId) :
                    AppDatabase.getInstance(activity).seriesDao().findById(extras.parentId);
        }
        /* Finally launch the details. */
        activity.openMediaDetails((MediaItem) mediaItem, filter);
    }
}
