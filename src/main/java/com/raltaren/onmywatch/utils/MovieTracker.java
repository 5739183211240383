/*
 * Creates or clears the stored logs for one movie, based on the job's action and the movie's watch
 * status. onHandleWork unwraps the movie and opens the database into fields that refreshLogs and
 * scheduleLog both read, so those two methods only work after that setup. updateLogCondition is
 * the static path an alarm uses to move a movie's condition-1 log to condition 2.
 */
package com.raltaren.onmywatch.utils;

import org.parceler.Parcels;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.database.dao.MovieLogDao;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.MovieLog;
import com.raltaren.onmywatch.models.ScheduledMedia;

import java.util.ArrayList;

/**
 * Background work that creates or removes the movie logs for one movie, based on its job's
 * action.
 */
public class MovieTracker extends JobIntentService {

    public AppDatabase database;
    public MovieData movieData;
    /** The action of work enqueued without its own "action" extra. */
    public static String action = "set";

    public MovieTracker() {

    }

    @Override
    public void onHandleWork(Intent intent) {

        movieData = (MovieData) Parcels.unwrap(intent.getParcelableExtra("new_media_data"));
        // An explicit "action" extra takes priority. The static field is read only when the extra
        // is absent, so its value depends on whichever caller set it last.
        String action = intent.hasExtra("action") ? intent.getStringExtra("action") : MovieTracker.action;

        database = AppDatabase.getDatabase(getApplicationContext());

        if (action.equals("set") || action.equals("testing")) {

            // For set or testing with watch status 1 or 2, existing logs are removed first and
            // then one log is inserted. Its condition is 3 when there is no date string, 1 for a
            // future date and 2 otherwise.
            if (movieData.getWatchStatus() == 1 ||
                    movieData.getWatchStatus() == 2) {
                refreshLogs();

                ScheduledMedia scheduledMedia = movieData.getScheduledMedia();
                // no release date
                if (scheduledMedia.getBestAvailableDateString() == null ||
                        scheduledMedia.getBestAvailableDateString().equals("") ) {
                    scheduleLog(3, scheduledMedia.getTimestamp());

                } else {
                    int condition = 2;
                    if (scheduledMedia.isInFuture()) {
                        condition = 1;
                    }
                    scheduleLog(condition, scheduledMedia.getTimestamp());
                }
            }

        } else if (action.equals("delete")) {

            // A delete keeps the logs when the watch status is 2 and removes them for any other
            // status.
            if (movieData.getWatchStatus() != 2) {
                refreshLogs();
            }

        }
    }

    public final void refreshLogs() {
        MovieLogDao movieLogDao = database.movieLogDao();
        ArrayList<MovieLog> movieLogs = movieLogDao.findLogsByMediaId(movieData.getId());
        for (MovieLog log : movieLogs) {
            LogUpdateReceiver.cancelAlarmAndDeleteLog(getApplicationContext(), log);
        }
    }

    public static void updateLogCondition(Context context, String mediaId) {
        AppDatabase database = AppDatabase.getDatabaseInstance(context);
        MovieLogDao movieLogDao = database.movieLogDao();

        // The condition-1 row is deleted and the same object, now set to condition 2, is written
        // back. It is updated if a condition-2 row already exists for this id and inserted
        // otherwise.
        MovieLog log = movieLogDao.findLog(mediaId, 1);
        if (log != null) {
            movieLogDao.delete(log);
            log.condition = 2;
            if (movieLogDao.findLog(mediaId, 2) != null) {
                movieLogDao.update(log);
            } else {
                movieLogDao.insert(log);
            }
        }
    }

    public final void scheduleLog(int condition, long timestamp) {
        MovieLog movieLog = new MovieLog(condition, timestamp, movieData.getTitle(), movieData.getPosterPath(),
                movieData.getBackdropPath(), movieData.getId());
        MovieLogDao movieLogDao = database.movieLogDao();
        movieLogDao.insert(movieLog);
    }
}
