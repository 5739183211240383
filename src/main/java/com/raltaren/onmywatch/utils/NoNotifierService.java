/*
 * Decides which tracker jobs to enqueue for one media item, and for series first fetches data from
 * Trakt. onHandleWork unwraps the item, records whether it is a movie, and opens the database into
 * a field that saveMedia relies on. Movies go straight to MovieTracker with "set" or "delete". A
 * series may get a SeriesTracker "delete" and, if it supports notifiers, a network fetch whose
 * response is handled on the background executor. A 429 error leads to a retry on the main looper.
 */
package com.raltaren.onmywatch.utils;

import org.parceler.Parcels;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import app.util.AppUtils;

import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;

import app.database.dao.BackupDao;
import app.database.dao.MovieDao;
import app.model.MediaItem;
import app.shared.core.util.RetryRunnable;
import android.os.Looper;
import paging.grid.AppExecutors;
import app.media.parse.SeriesParser;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;

public class NoNotifierService extends JobIntentService {

    public static final String TAG = NoNotifierService.class.getSimpleName();

    public MediaItem mediaItem;
    public int mediaType;
    public AppDatabase database;

    public
    NoNotifierService() {
    }

    @Override
    public void onHandleWork(Intent intent) {

        mediaItem = (MediaItem) Parcels.unwrap(intent.getParcelableExtra("new_media_data"));
        // 1 marks a movie and 0 anything else. The value indexes the matching-URL array, and
        // because only non-movies reach fetchMediaData, it is 0 there.
        mediaType = mediaItem instanceof MovieData ? 1 : 0;

        database = AppDatabase.getDatabase(getApplicationContext());

        if (mediaItem instanceof MovieData) {
            int watchStatus;
            watchStatus = mediaItem.getWatchStatus();
            // The two tests are complementary, so a movie gets exactly one MovieTracker job:
            // delete for any status other than 1 or 2, and set for those two.
            if (watchStatus != 1 && watchStatus != 2) {
                startMovieTracker("delete");
            }
            if (watchStatus == 1 || watchStatus == 2) {
                startMovieTracker("set");
            }
        } else {
            int watchStatus;
            watchStatus = mediaItem.getWatchStatus();
            if (watchStatus != 2) {
                startSeriesTracker("delete");
            }
            if (mediaItem.supportsNotifiers()) {
                fetchMediaData();
            }
        }
    }

    public final void fetchMediaData() {

        String traktId = mediaItem.getTraktId();

        // Without a Trakt id, the request sends the item's own id to the matching URL; with one,
        // it sends the Trakt id to the next-episode URL.
        String url;
        String id;

        // get Trakt ID if necessary
        if (traktId == null) {
            // 0 if TV, 1 if Movie
            url = getResources().getStringArray(R.array.trakt_matching_media_urls)[mediaType];
            id = mediaItem.getId();

        } else {
            // search for new latest media info
            url = getString(R.string.trakt_next_episode_urls);
            id = mediaItem.getTraktId();

        }

        // Both callbacks hand their work to the background executor, so saving and any further
        // request start from there rather than from the thread that delivered the response.
        AppUtils.createIdsRequest(url, id).fetchAsString(new ResponseListener() {
            @Override
            public void onError(RequestError response) {

                AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only HTTP 429 schedules a retry, with request code 1; no other error
                        // code leads to one.
                        if (response.errorCode == 429) {
                            scheduleRetry(NoNotifierService.this, response, 1);
                        }
                        String tag = TAG;
                        getString(R.string.details_error_message);
                    }
                });
            }

            @Override
            public void onSuccess(final String body) {

                AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // A NullPointerException raised while handling the body is printed and
                        // swallowed, so no series tracker job is enqueued for that response.
                        try {

                            if (traktId == null) {
                                SeriesParser parser = null;
                                String id = parser.parseTraktId(body);
                                if (id != null) {
                                    mediaItem.setTraktId(id);
                                    saveMedia(NoNotifierService.this, mediaItem);
                                    fetchMediaData();
                                }

                            } else {
                                SeriesData seriesData = (SeriesData) mediaItem;
                                ((SeriesParser) null).updateNextEpisode(body, seriesData);
                                mediaItem = seriesData;
                                saveMedia(NoNotifierService.this, mediaItem);
                                startSeriesTracker("set");
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    public static void scheduleRetry(NoNotifierService noNotifierService, RequestError response, int request) {

        int retryAfter;
        try {
            // Retry-After is read as seconds and multiplied by 1000 for postDelayed. A header of
            // 30 waits 30000 ms, while a missing or non-numeric header falls back to 1000, which
            // becomes 1,000,000 ms.
            retryAfter = Integer.parseInt(response.response.headers.get("Retry-After"));
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
            retryAfter = 1000;
        }
        // The retry waits on the main looper; the executor thread that calls this has none.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(noNotifierService, request), retryAfter * 1000);

    }

    public static void saveMedia(NoNotifierService service, MediaItem mediaItem) {
        // Anything that isn't MovieData is cast to SeriesData. Both branches use the database
        // field that onHandleWork sets.
        if (mediaItem instanceof MovieData) {
            MovieDao movieDao = service.database.movieDao();
            movieDao.updateMovie((MovieData) mediaItem);
        } else {
            BackupDao backupDao = service.database.backupDao();
            backupDao.update((SeriesData) mediaItem);
        }
    }

    public static void retryFetch(NoNotifierService service) {
        // The fetch reuses the service's current item, so a Trakt id stored from an earlier
        // response sends it down the next-episode branch.
        service.fetchMediaData();
    }

    public static void startTracking(Context context, Intent intentToStart) {
        // Job id 20 belongs to this service, and MovieTracker and SeriesTracker use 41 and 21.
        // enqueueWork expects the same id for all work sent to one service class.
        JobIntentService.enqueueWork(context, NoNotifierService.class, 20, intentToStart);
    }

    public final void startMovieTracker(String action) {
        // The action also travels with the job, so a later job's action can't replace it before it
        // runs.
        MovieTracker.action = action;
        Intent movieTracker = new Intent(getApplicationContext(), MovieTracker.class);
        movieTracker.putExtra("action", action);
        movieTracker.putExtra("new_media_data", Parcels.wrap(mediaItem));
        JobIntentService.enqueueWork(getApplicationContext(), MovieTracker.class, 41, movieTracker);
    }

    public final void startSeriesTracker(String mode) {
        SeriesTracker.mode = mode;
        Intent fetchMediaData = new Intent(getApplicationContext(), SeriesTracker.class);
        fetchMediaData.putExtra("mode", mode);
        fetchMediaData.putExtra("new_media_data", Parcels.wrap(mediaItem));
        JobIntentService.enqueueWork(getApplicationContext(), SeriesTracker.class, 21, fetchMediaData);
    }
}
