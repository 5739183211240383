/*
 * Schedules, handles and cancels wake-up alarms that move media logs forward. scheduleAlarm
 * registers a pending intent that carries media type, id and condition. When it fires, onReceive
 * reads those extras on the background executor, then either deactivates a matching series
 * notifier or advances a movie log, and refreshes the list widgets. cancelAlarmAndDeleteLog pairs
 * each alarm cancellation with deleting the log's row, and removeAllLogs applies it to every
 * stored movie and series log.
 */
package com.raltaren.onmywatch.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.database.dao.SeriesNotifierDaoImpl;
import app.models.MediaLog;
import app.models.SeriesNotifier;
import paging.grid.AppExecutors;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieLog;
import com.raltaren.onmywatch.models.SeriesLog;
import com.raltaren.onmywatch.widget.ListWidgetProvider;

import java.util.ArrayList;

public class LogUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        // Database lookups and writes run on the background executor, not on the thread that
        // delivers the broadcast.
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // All three extras must be present, so the defaults of 0 passed to the getters
                // below are never used as real values.
                if (receivedIntent == null) {
                    return;
                }
                if (!receivedIntent.hasExtra("media_type")) {
                    return;
                }
                if (!receivedIntent.hasExtra("id")) {
                    return;
                }
                if (!receivedIntent.hasExtra("condition")) {
                    return;
                }

                int mediaType = receivedIntent.getIntExtra("media_type", 0);
                String mediaId = receivedIntent.getStringExtra("id");
                int condition = receivedIntent.getIntExtra("condition", 0);

                // Condition 1 with a stored notifier deactivates it, marks the series log done and
                // stops here. With no notifier, control falls through to the movie check, which
                // needs condition 0, so nothing else happens.
                if (condition == 1) {
                    SeriesNotifierDaoImpl dao = AppDatabase.getDatabase(context).seriesNotifierDao();
                    SeriesNotifier notifier = dao.findNotifier(mediaId, condition);
                    if (notifier != null) {
                        notifier.isActive = false;
                        dao.update(notifier);
                        SeriesTracker.markLogDone(context, mediaId);
                        ListWidgetProvider.updateAllWidgets(context);
                        return;
                    }
                }

                // Only a movie alarm (type 1) with condition 0 advances its log: type 1 with
                // condition 0 calls updateLogCondition, while type 0 with condition 0 does
                // nothing.
                if (mediaType == 1 && condition == 0) {
                    MovieTracker.updateLogCondition(context, mediaId);
                    ListWidgetProvider.updateAllWidgets(context);
                }
            }
        });
    }

    public static void scheduleAlarm(int mediaType, String mediaId, int condition, long timestamp, Context context) {
        PendingIntent pendingIntent = MediaLog.createUpdatePendingIntent(context, mediaType, mediaId, condition);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pendingIntent);
        }
    }

    public static void cancelAlarmAndDeleteLog(Context context, MediaLog log) {
        AppDatabase appDatabase = AppDatabase.getDatabase(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancelled pending intent is rebuilt from the log and its parent id, so it has to
        // match the one registered for the alarm to be removed.
        PendingIntent pendingIntent = log.createPendingIntent(context, log.parentId);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }

        // Any log that isn't a MovieLog is cast to SeriesLog.
        if (log instanceof MovieLog) {
            appDatabase.movieLogDao().delete((MovieLog) log);
        } else {
            appDatabase.seriesLogDao().delete((SeriesLog) log);
        }
    }

    public static void removeAllLogs(Context context) {
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Movie logs are cleared first, then series logs, and each alarm is cancelled
                // before its row is deleted.
                AppDatabase appDatabase = AppDatabase.getDatabaseInstance(context);
                ArrayList<MovieLog> movieLogs = (ArrayList<MovieLog>) appDatabase.movieLogDao().getAllLogs();
                for (MovieLog log : movieLogs) {
                    cancelAlarmAndDeleteLog(context, log);
                }

                ArrayList<SeriesLog> seriesLogs = (ArrayList<SeriesLog>) appDatabase.seriesLogDao().getAllLogs();
                for (SeriesLog log : seriesLogs) {
                    cancelAlarmAndDeleteLog(context, log);
                }
            }
        });
    }
}
