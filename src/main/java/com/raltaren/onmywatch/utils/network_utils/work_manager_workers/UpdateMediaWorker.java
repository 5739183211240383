/*
 * Refreshes stored movies and series whose details are outdated. doWork loads outdated rows from
 * each DAO, keeps those that support notifiers, and starts one asynchronous detail request per
 * item, one second apart. Responses return through SearchCallback to saveAndNotify, which parses
 * them into the stored item, writes it back with a fresh timestamp and starts a notifier service.
 * doWork reports success once every request has been started, without waiting for any response.
 */
package com.raltaren.onmywatch.utils.network_utils.work_manager_workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;


import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import app.database.dao.MovieDao;
import app.database.dao.BackupDao;
import app.model.MediaItem;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.utils.NoNotifierService;
import com.raltaren.onmywatch.utils.UpdateNotifierService;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;
import app.util.AppUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpdateMediaWorker extends Worker {

    public final Context context;

    public final AppDatabase database;

    /**
     * Fixed at construction, so both getAllOutdated queries in a run use the same threshold.
     */
    public final long cutoffTime;

    public static String workerName() {


        return UpdateMediaWorker.class.getSimpleName();


    }

    /**
     * 18 hours is 64,800,000 ms, so a worker built at time T uses a cutoff of T minus 64,800,000.
     */
    public static final long updateInterval = TimeUnit.HOURS.toMillis(18);

    public UpdateMediaWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {


        super(context, workerParams);

        this.context = context;

        database = AppDatabase.getInstance(this.context);

        cutoffTime = new Date().getTime() - updateInterval;


    }


    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Result doWork() {

        MovieDao movieDao = database.movieDao();

        List<MovieData> allOutdatedMovies = movieDao.getAllOutdated(cutoffTime);

        ArrayList<MovieData> outDatedMovies = new ArrayList<>();

        for (MovieData movieData : allOutdatedMovies) {

            if (movieData.supportsNotifiers()) {
                outDatedMovies.add(movieData);
            }

        }

        String[] urls = context.getResources().getStringArray(R.array.details_urls);

        // Index 1 of details_urls is used for movies, and index 0 for series further down.
        String movieDetailsUrl = urls[1];

        SearchPreferences searchPreferences = new SearchPreferences();

        for (MovieData movie : outDatedMovies) {

            // The pause blocks the worker thread before each request, so 30 outdated movies take
            // about 30 seconds just to dispatch.
            SystemClock.sleep(1000);

            fetchMediaDetails(movie, movieDetailsUrl, searchPreferences);

        }




        BackupDao seriesDao = database.seriesDao();

        List<SeriesData> allOutdatedSeries = seriesDao.getAllOutdated(cutoffTime);

        ArrayList<SeriesData> outDatedSeries = new ArrayList<>();

        for (SeriesData series : allOutdatedSeries) {

            if (series.supportsNotifiers()) {
                outDatedSeries.add(series);
            }

        }

        String seriesDetailsUrl = context.getResources().getStringArray(R.array.details_urls)[0];

        SearchPreferences seriesSearchPreferences = new SearchPreferences();

        for (SeriesData series : outDatedSeries) {

            SystemClock.sleep(1000);

            fetchMediaDetails(series, seriesDetailsUrl, seriesSearchPreferences);

        }






        // Success is returned even if every request later fails, because results arrive
        // asynchronously after this point.
        return new Result.Success();


    }

    /**
     * The new SearchCallback keeps the same item, URL and preferences, so a retry through
     * dispatchFetch repeats exactly this request.
     */
    public final void fetchMediaDetails(MediaItem mediaItem, String url, SearchPreferences searchPreferences) {

        AppUtils.createSearchRequest(url, mediaItem.getId(), searchPreferences, context)
                .fetchAsString(new SearchCallback(this, mediaItem, url, searchPreferences));

    }


    public final void saveAndNotify(MediaItem oldMediaItem, String result) {


        MediaItem mediaItem;

        // The parser is chosen by runtime type, and any item that is not a MovieData is cast to
        // SeriesData.
        if (oldMediaItem instanceof MovieData) {

            mediaItem = MovieParser.parseMovieDetails(result, (MovieData) oldMediaItem);

            // The fresh timestamp places the saved row after the next run's cutoff, so that run
            // does not refetch it.
            mediaItem.setLastUpdated(new Date().getTime());

            database.movieDao().updateMovie((com.raltaren.onmywatch.models.MovieData) mediaItem);

        } else {

            mediaItem = SeriesParser.parseSeriesDetails(result, (SeriesData) oldMediaItem);

            mediaItem.setLastUpdated(new Date().getTime());

            database.seriesDao().update((com.raltaren.onmywatch.models.SeriesData) mediaItem);

        }


        // The pro mode flag, read with a default of false, decides which notifier service starts.
        // Both services receive the parsed item wrapped with Parcels under "new_media_data".
        if (context.getSharedPreferences(context.getString(R.string.application_shared_prefs_key),
                Context.MODE_PRIVATE).getBoolean(context.getString(R.string.is_pro_mode_key), false)) {

            Intent intent = new Intent(getApplicationContext(), UpdateNotifierService.class);
            intent.putExtra("new_media_data", Parcels.wrap(mediaItem));

            UpdateNotifierService.startTracking(context, intent);

        } else {

            Intent intent = new Intent(getApplicationContext(), NoNotifierService.class);
            intent.putExtra("new_media_data", Parcels.wrap(mediaItem));

            NoNotifierService.startTracking(context, intent);

        }


        mediaItem.getTitle();

    }

    /**
     * Static entry used by UpdateRunnable to reach saveAndNotify on the worker held by the
     * callback.
     */
    public static void dispatchSaveAndNotify(
            @NonNull UpdateMediaWorker worker,
            @NonNull MediaItem item,
            @NonNull String result) {


        worker.saveAndNotify(item, result);


    }

    /**
     * Static entry used by RetryRunnable to start the same request again after the Retry-After
     * delay.
     */
    public static void dispatchFetch(
            @NonNull UpdateMediaWorker worker,
            @NonNull MediaItem item,
            @NonNull String url,
            @NonNull SearchPreferences searchPreferences) {


        worker.fetchMediaDetails(item, url, searchPreferences);


    }


}
