/*
 * Maintains episode and season logs for one series per JobIntentService job. Each job unwraps the
 * series from its new_media_data extra and takes the mode from the job's mode extra or, if absent,
 * the static default. set and testing start a season fetch for series with watch status 2; delete
 * cancels and removes the series' logs when the status is anything other than 2. addEpisodeLog,
 * addSeasonLog and dispatchLogs read the series and database fields that onHandleWork sets, so
 * they work only after it has run.
 */
package com.raltaren.onmywatch.utils;

import com.networking.Request;
import com.networking.errors.RequestError;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import androidx.core.app.JobIntentService;

import app.util.AppUtils;

import app.database.dao.SeriesLogDao;
import app.model.TrackerHelper;
import android.os.Looper;

import app.util.RetryRunnable;
import app.util.SeasonEpisodesCallback;
import app.util.SeasonsCallback;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.SeriesLog;

import org.parceler.Parcels;

import java.util.List;

public class SeriesTracker extends JobIntentService
{

    /**
     * Set again for each job in onHandleWork; JobIntentService handles jobs one at a time, so this
     * holds the series of the current job.
     */
    public SeriesData series;
    public TrackerHelper helper;

    /**
     * The mode of jobs enqueued without their own "mode" extra: "set" and "testing" fetch seasons,
     * and "delete" clears logs.
     */
    public static String mode = "set";

    public AppDatabase database;

    @Override
    public void onHandleWork(final android.content.Intent workIntent)
    {
        Parcelable parcelable = workIntent.getParcelableExtra("new_media_data");
        series = (SeriesData) Parcels.unwrap(parcelable);
        String mode = workIntent.hasExtra("mode") ? workIntent.getStringExtra("mode") : SeriesTracker.mode;
        database = AppDatabase.getInstance(getApplicationContext());

        if (mode.equals("set") || mode.equals("testing"))
        {
            if (series.getWatchStatus() == 2)
            {
                String traktId = series.getTraktId();
                // SeasonsCallback receives this tracker and the Trakt id to handle the season list
                // response.
                AppUtils.createIdsRequest(getString(R.string.trakt_season_url), traktId)
                        .fetchAsString(new SeasonsCallback(this, traktId));
            }
        }
        else if (mode.equals("delete"))
        {
            if (series.getWatchStatus() != 2)
                dispatchLogs();
        }
    }

    /**
     * Requests one season's episodes by filling the url's id and season_num path parameters and
     * sending the Trakt API version 2 header; the response goes to a SeasonEpisodesCallback
     * holding the tracker.
     */
    public static void fetchSeasonEpisodes(SeriesTracker tracker, String traktId, String seasonNumber)
    {
        String url = tracker.getString(R.string.trakt_season_episodes_url);

        Request.GetBuilder request =
                new Request.GetBuilder<>(url);

        request.addHeader("trakt-api-key", "YOUR_TRAKT_API_KEY");
        request.addHeader("trakt-api-version", "2");

        request.pathParameters.put("id", traktId);
        request.pathParameters.put("season_num", seasonNumber);

        new Request<>(request)
                .fetchAsString(new SeasonEpisodesCallback(tracker));
    }

    /**
     * Moves this id's condition 1 log to condition 2. The row is deleted first, then updated if a
     * condition 2 log already exists for the id, or otherwise inserted again with the new
     * condition. Nothing happens without a condition 1 log.
     */
    public static void markLogDone(Context context, String id)
    {
        AppDatabase database = AppDatabase.getDatabase(context);

        SeriesLogDao logDao = database.seriesLogDao();

        SeriesLog log = logDao.findLog(id, 1);

        if (log != null)
        {
            logDao.delete(log);
            log.condition = 2;

            if (logDao.findLog(id, 2) != null)
            {
                logDao.update(log);
            }
            else
            {
                logDao.insert(log);
            }
        }
    }

    public static void dispatchLogsFor(SeriesTracker tracker)
    {
        tracker.dispatchLogs();
    }

    /**
     * For every log of the current series, LogUpdateReceiver cancels its alarm and deletes it; an
     * empty list does nothing.
     */
    public final void dispatchLogs()
    {
        SeriesLogDao logDao = database.seriesLogDao();
        List<SeriesLog> logs = logDao.findLogsFor(series.getId());

        for (SeriesLog log : logs)
        {
            LogUpdateReceiver
                    .cancelAlarmAndDeleteLog(getApplicationContext(), log);
        }
    }

    public static void scheduleRetry(SeriesTracker tracker,
                                     RequestError error,
                                     int season)
    {
        // Example: Retry-After 30 gives 30 * 1000 = 30,000 ms. A missing response or header, or a
        // non-numeric value, keeps the default of 1000 seconds, giving 1,000,000 ms.
        int waitingTimeSeconds = 1000;
        int waitingTimeMillis;

        // The Retry-After header gives the wait in seconds
        try
        {
            waitingTimeSeconds =
                    Integer.parseInt(error.response.headers.get("Retry-After"));
        }
        catch (NullPointerException | NumberFormatException e)
        {
            e.printStackTrace();
        }

        waitingTimeMillis = waitingTimeSeconds * 1000;

        // The retry waits on the main looper.
        Handler delayedHandler = new Handler(Looper.getMainLooper());

        RetryRunnable runnable = new RetryRunnable(tracker, season);
        delayedHandler.postDelayed(runnable, waitingTimeMillis);
    }

    public final void addEpisodeLog(int season, int episode, int type,
                                    long timestamp, boolean isBundled)
    {
        // Each log copies the series title, poster, backdrop and id next to the position, type,
        // timestamp and bundled flag; the kind string tells episode logs from season logs.
        SeriesLog log =
                new SeriesLog("Episode",
                        season,
                        episode,
                        type,
                        timestamp,
                        series.getTitle(),
                        series.getPosterPath(),
                        series.getBackdropPath(),
                        series.getId(),
                        isBundled);

        database.seriesLogDao().insert(log);
    }

    public final void addSeasonLog(int season, int type,
                                   long timestamp, boolean isBundled)
    {
        // Same as an episode log but without an episode number, under the kind Season.
        SeriesLog log =
                new SeriesLog("Season",
                        season,
                        type,
                        timestamp,
                        series.getTitle(),
                        series.getPosterPath(),
                        series.getBackdropPath(),
                        series.getId(),
                        isBundled);

        database.seriesLogDao().insert(log);
    }
}
