package app.ui;

import org.parceler.Parcels;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.model.MediaItem;
import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;
import com.raltaren.onmywatch.models.WatchListModel;
import com.raltaren.onmywatch.utils.NoNotifierService;
import com.raltaren.onmywatch.utils.UpdateNotifierService;

import java.util.List;

/**
 * Saves or removes the media item, its search tags and list changes,
 * then starts the notifier service and updates the watch list counts.
 */
public class SaveListRunnable implements Runnable {

    public final AddToListActivity activity;

    @Override
    public void run() {
        /* List changes counter. */
        int counter = 0;
        /* Count the lists the item is newly added to. */
        for (UserListModel listModel : activity.newContainingLists) {
            // Counter is the net change in list membership: +1 per added list, -1 per removed
            // list. Example: old lists {A,B}, new lists {B,C}, so counter is 0.
            if (!activity.containingLists.contains(listModel)) counter++;
        }
        /* Count the lists the item is removed from. */
        for (UserListModel listModel : activity.containingLists) {
            if (!activity.newContainingLists.contains(listModel)) counter--;
        }

        /* The item is removed when no watch status is selected and no list contains it. */
        boolean pressedDelete = activity.selectedWatchStatus == 0 &&
                (activity.containingLists.size() + counter) == 0;

        // The stored copy is read before any write so its rating, ids and update time can be kept
        // when the row is replaced.
        activity.mediaItemCopy = activity.mediaType == 1
            ? activity.database.movieDao().findById(activity.mediaItem.getId())
            : (MediaItem)activity.database.seriesDao().findById(activity.mediaItem.getId());

        /* Check if the item should be removed. */
        if (pressedDelete) {
            // List links are changed before the item row is deleted.
            AddToListActivity.saveListChanges(activity);

            /* Delete this item from the media item's table. */
            if (activity.mediaItemCopy != null) {
                if (activity.mediaType == 1) {
                    // Only media types 1 and 0 delete a row; any other type leaves the row in
                    // place.
                    activity.database.movieDao().deleteMovie((MovieData) activity.mediaItemCopy);
                } else if (activity.mediaType == 0) {
                    activity.database.seriesDao().delete((SeriesData) activity.mediaItemCopy);
                }

                /* Delete the search tags of this item that are no longer used. */
                List<SearchMediaTag> tags = activity.mediaItemCopy.searchTags;
                if (tags != null) {
                    for (SearchMediaTag oldTag : tags) {
                        /* Get the database interface. */
                        AppDatabase database = AppDatabase.getInstance(activity);
                        /* Count the movies and the series that still have the tag. */
                        int movies = database.movieDao().searchByTag("%" + oldTag.mTag + "%").size();
                        int series = database.seriesDao().findByTag("%" + oldTag.mTag + "%").size();
                        /* Check if tag is required elsewhere. */
                        if (movies + series == 0) database.searchTagDao().delete(oldTag);
                    }//end for
                }
            }
        } else {
            /* Build the search tags of the item. */
            activity.mediaItem.createTags();
            /* Save the tags that do not exist in search tags table. */
            AppDatabase database = AppDatabase.getInstance(activity);
            for (SearchMediaTag searchTag : activity.mediaItem.searchTags) {
                // Tags that already exist are skipped so no duplicate rows are added.
                if (database.searchTagDao().findByTag(searchTag.mTag) == null) {
                    database.searchTagDao().insert(searchTag);
                }
            }//end create tags

            /* Save the title's details to Room. */
            if (activity.mediaType == 1) {
                // For movies, existing rows are updated and new ones inserted; every other media
                // type goes to the series table.
                activity.mediaItem.setWatchStatus(activity.selectedWatchStatus);
                /* Keep the stored rating, ids and update time. */
                if (activity.mediaItemCopy != null) {
                    activity.mediaItem.setUserRating(activity.mediaItemCopy.getUserRating());
                    activity.mediaItem.setTraktId(activity.mediaItemCopy.getTraktId());
                    activity.mediaItem.setUniqueExternalId(activity.mediaItemCopy.getUniqueExternalId());
                    activity.mediaItem.setLastUpdated(activity.mediaItemCopy.getLastUpdated());
                    /* Update the stored movie. */
                    activity.database.movieDao().updateMovie((MovieData) activity.mediaItem);
                } else {
                    activity.database.movieDao().insertMovie((MovieData) activity.mediaItem);
                }
            }//end addToMovies
            else {
                activity.mediaItem.setWatchStatus(activity.selectedWatchStatus);
                /* Keep the stored rating, ids and update time. */
                if (activity.mediaItemCopy != null) {
                    activity.mediaItem.setUserRating(activity.mediaItemCopy.getUserRating());
                    activity.mediaItem.setTraktId(activity.mediaItemCopy.getTraktId());
                    activity.mediaItem.setUniqueExternalId(activity.mediaItemCopy.getUniqueExternalId());
                    activity.mediaItem.setLastUpdated(activity.mediaItemCopy.getLastUpdated());
                    /* Update the stored series. */
                    activity.database.seriesDao().update((SeriesData) activity.mediaItem);
                } else {
                    activity.database.seriesDao().insert((SeriesData) activity.mediaItem);
                }
            }//end addToTelevisionLogs

            /* Save the changed connections between the item and user lists. */
            AddToListActivity.saveListChanges(activity);
        }//end saveToDevice

        /* Get shared preferences. */
        SharedPreferences preference = activity.getSharedPreferences(activity.
                getString(R.string.application_shared_prefs_key), Context.MODE_PRIVATE);
        /* Whether the application uses pro mode. */
        boolean isProModeEnabled = preference.getBoolean(activity.getString(R.string.is_pro_mode_key), false);

        /* Launch the update notifier service if pro mode is enabled. */
        if (isProModeEnabled) {
            // The same item extra is sent to both services; only the service class depends on the
            // pro mode flag.
            Intent notifierIntent = new Intent(activity.getApplicationContext(), UpdateNotifierService.class);
            notifierIntent.putExtra("new_media_data", Parcels.wrap(activity.mediaItem));
            UpdateNotifierService.startTracking(activity.getApplicationContext(), notifierIntent);
        } else {
            Intent notifierIntent = new Intent(activity.getApplicationContext(), NoNotifierService.class);
            notifierIntent.putExtra("new_media_data", Parcels.wrap(activity.mediaItem));
            NoNotifierService.startTracking(activity.getApplicationContext(), notifierIntent);
        }

        /* Update the count of each watch list. */
        activity.newWatchStatus = pressedDelete ? null : activity.selectedWatchStatus;
        /* Move the item's count from the previous to the new watch list. */
        if (!java.util.Objects.equals(activity.previousWatchStatus, activity.newWatchStatus)) {
            // Status 0 and null mean no watch list, so nothing is decremented.
            if (activity.previousWatchStatus != null && activity.previousWatchStatus != 0) {
                /* Previous watch list. */
                String title = MediaItem.getWatchStatusTitle(activity.previousWatchStatus, activity.getApplicationContext());
                WatchListModel previousWatchList = activity.database.watchListDao().findById(title);
                /* Do not let change the number of items below zero. */
                if (previousWatchList.getItemCount() >= 1) {
                    previousWatchList.setItemCount(previousWatchList.getItemCount() - 1);
                    activity.database.watchListDao().update(previousWatchList);
                }
            }
            if (activity.newWatchStatus != null && activity.newWatchStatus != 0) {
                /* New watch list. */
                String title = MediaItem.getWatchStatusTitle(activity.newWatchStatus, activity.getApplicationContext());
                WatchListModel newWatchList = activity.database.watchListDao().findById(title);
                // Unlike the decrement, this assumes the watch list row exists.
                newWatchList.setItemCount(newWatchList.getItemCount() + 1);
                activity.database.watchListDao().update(newWatchList);
            }
        }
        /* The title is saved: the popup closes. */
        activity.finish();
    }

    /** @param activity Add to List Activity context.*/
    public SaveListRunnable(AddToListActivity activity) {
        this.activity = activity;
    }

}
