/*
 * Wraps one media fetch so it can be queued on a thread or executor: the constructor captures the
 * worker, the item, the query and the preferences, and run passes all four unchanged to the static
 * UpdateMediaWorker.dispatchFetch.
 */
package app.media.work;

import app.model.MediaItem;

import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.raltaren.onmywatch.utils.network_utils.work_manager_workers.UpdateMediaWorker;

/**
     * Runnable that hands a media update request to {@link UpdateMediaWorker}.
     */
     public class UpdateMediaRunnable implements Runnable
    {
        /**
         * The fields are public and final, so the request cannot change between construction and
         * run, and each call to run passes the same arguments.
         */
        public final MediaItem callback;
        public final String searchQuery;
        public final SearchPreferences preferences;
        public final UpdateMediaWorker worker;


        public UpdateMediaRunnable(
                UpdateMediaWorker worker, MediaItem callback, String searchQuery,
                SearchPreferences preferences
        ) {
            this.worker = worker;
            this.callback = callback;
            this.searchQuery = searchQuery;
            this.preferences = preferences;
        }

        // Runs a fetch request.
        @Override
        public void run()
        {
            UpdateMediaWorker.dispatchFetch(worker, callback, searchQuery, preferences);
        }
     }
