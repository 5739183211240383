package com.raltaren.onmywatch.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.model.MovieNotifier;
import app.models.SeriesNotifier;

import com.raltaren.onmywatch.models.MovieData;

/**
 * Tracking in pro mode: the title is tracked as without pro mode, and a watched title also gets a
 * notifier (movies: its release, condition 0; series: their next episode, condition 1), whose
 * alarms are then set.
 */
public class UpdateNotifierService extends NoNotifierService {
    /** "testing" makes the parsers keep the stored data. */
    public static String mode = "";

    public static void startTracking(Context context, Intent intentToStart) {
        // JobIntentService requires the same job id, 22, on every enqueue for this class.
        JobIntentService.enqueueWork(context, UpdateNotifierService.class, 22, intentToStart);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // super tracks the title and sets mediaItem, which the notifier step needs, so it runs
        // first.
        super.onHandleWork(intent);
        boolean watched = mediaItem.getWatchStatus() == 1 || mediaItem.getWatchStatus() == 2;
        if (mediaItem instanceof MovieData) {
            MovieNotifier notifier = new MovieNotifier(mediaItem.getId(), 0, true);
            // The notifier is matched by its (media_id, condition) key, so delete removes the one
            // insert added.
            if (watched) database.movieNotifierDao().insert(notifier);
            else database.movieNotifierDao().delete(notifier);
        } else {
            SeriesNotifier notifier = new SeriesNotifier(mediaItem.getId(), 1, true);
            if (mediaItem.getWatchStatus() == 2) database.seriesNotifierDao().insert(notifier);
            else database.seriesNotifierDao().delete(notifier);
        }
        // Runs on every call, whether a notifier was added or removed.
        NotificationHandler.scheduleAllNotifications(getApplicationContext());
    }
}
