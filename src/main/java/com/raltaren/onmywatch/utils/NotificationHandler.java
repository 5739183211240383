/*
 * Schedules, fires and removes release alarms for tracked movies and series.
 * scheduleAllNotifications reads active notifiers from the database on a background executor,
 * builds a Notification and an alarm PendingIntent for each, and hands them to setAlarm, which
 * sets an RTC_WAKEUP alarm and enables BootReceiver. When the alarm fires, AlarmReceiver posts the
 * Notification it carries, may hand off to LogUpdateReceiver and, unless the condition is 1,
 * deletes the matching notifier row. BootReceiver and TimeChangedReceiver rerun the scheduling
 * after a reboot or a clock change, since AlarmManager alarms do not survive a reboot.
 */
package com.raltaren.onmywatch.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import app.model.MovieNotifier;
import app.model.MediaItem;
import app.model.NotifierBase;
import app.models.SeriesNotifier;
import paging.grid.AppExecutors;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SeriesData;

import org.parceler.Parcels;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationHandler

{
    /**
     * Lead time for series alarms when no adjustment is enabled: 10 minutes, or 600,000 ms, before
     * air time.
     */
    public static final long notifyLeadMillis = TimeUnit.MINUTES.toMillis(10);

    /**
     * Offset added to a series air time when useAdjustment is true; a negative value moves the
     * alarm before air time. computeAlarmTime reads these statics when an alarm is scheduled, so
     * changing them affects only alarms scheduled afterwards.
     */
    public static long adjustmentMillis = 0;
    public static boolean useAdjustment = false;

    // Movies (media type 1) alert at release time; series alert ahead of the
    // air time, or shifted by the adjustment when that is enabled.
    public static long computeAlarmTime(int mediaType, long airDate)
    {
        if (mediaType == 1)
        {
            return airDate;
        }

        // Example: airDate 1,000,000 with useAdjustment false gives 1,000,000 - 600,000 = 400,000;
        // with it true and adjustmentMillis 300,000 it gives 1,300,000.
        if (useAdjustment)
        {
            return airDate + adjustmentMillis;
        }

        return airDate - notifyLeadMillis;
    }

    public static void scheduleAllNotifications(Context context)
    {
        // The database reads run on the background executor, so this returns at once and callers,
        // including the broadcast receivers, get no signal when scheduling finishes.
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                AppDatabase database = AppDatabase.getInstance(context);

                List<MovieNotifier> movieNotifiers =
                        database.movieNotifierDao()
                        .getActiveNotifiers();

                for (NotifierBase notifier : movieNotifiers)
                {
                    if (notifier == null) continue;

                    final String id = notifier.getId();
                    MediaItem movie = database.movieDao().findById(id);

                    // Only mode 0 movie notifiers are scheduled here; other modes and notifiers
                    // whose movie row is missing are skipped.
                    if (movie == null || notifier.getMode() != 0)
                        continue;

                    // An empty release date leaves nothing to alarm on, so that movie gets no
                    // alarm.
                    if (!movie.getReleaseDate().equals(""))
                        scheduleNotification(context, movie, notifier);
                }

                List<SeriesNotifier> seriesNotifiers =
                        database.seriesNotifierDao()
                        .getActiveNotifiers();

                for (NotifierBase notifier : seriesNotifiers)
                {
                    if (notifier == null) continue;

                    final String id = notifier.getId();
                    SeriesData series = database.seriesDao().findById(id);

                    if (series == null)
                        continue;

                    // A series with no next episode or no usable date string has nothing to
                    // schedule. Both scheduling methods dereference the next episode, so these
                    // checks must come first.
                    if (series.getNextEpisodeToAir() == null)
                        continue;

                    String nextDate =
                            series
                                    .getNextEpisodeToAir()
                                    .getBestAvailableDateString();

                    if (nextDate == null || nextDate.equals(""))
                        continue;

                    series = database.seriesDao().findById(notifier.getId());

                    // Mode 0 uses the notifier's generic release notification, mode 1 builds
                    // series-specific episode text, and any other mode schedules nothing.
                    if (notifier.getMode() == 0)
                    {
                        scheduleNotification(context, series, notifier);
                    }
                    else if (notifier.getMode() == 1)
                    {
                        scheduleSeriesNotification(context, series, (SeriesNotifier) notifier);
                    }
                }
            }
        });
    }

    /**
     * Cancels the alarm and deletes the row of every stored movie and series notifier, active or
     * not; nothing is scheduled again here.
     */
    public static void rescheduleAll(Context context)
    {
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                AppDatabase database = AppDatabase.getDatabase(context);

                List<MovieNotifier> movieNotifiers =
                        database.movieNotifierDao()
                        .getAllNotifiers();

                for (NotifierBase notifier : movieNotifiers)
                {
                    removeNotifier(context, notifier);
                }

                List<SeriesNotifier> seriesNotifiers =
                        database.seriesNotifierDao()
                        .getAllNotifiers();

                for (NotifierBase notifier : seriesNotifiers)
                {
                    removeNotifier(context, notifier);
                }
            }
        });
    }

    /**
     * Cancels by rebuilding a PendingIntent with the notifier's request code and an AlarmReceiver
     * intent. Intent matching ignores extras, so this finds an alarm only if it was set with the
     * same code and target. The database delete runs on the calling thread; rescheduleAll calls
     * this from the background executor.
     */
    public static void removeNotifier(Context context, NotifierBase notifier)
    {
        AppDatabase database = AppDatabase.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifier.getRequestCode(), intent, 0);
        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
        }

        // Movie notifiers are MovieNotifier instances; anything else is treated as a SeriesNotifier,
        // so another subtype would throw a ClassCastException here.
        if (notifier instanceof MovieNotifier)
            database.movieNotifierDao().delete((MovieNotifier) notifier);
        else
            database.seriesNotifierDao().delete((SeriesNotifier) notifier);
    }

    public static class TimeChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Alarms use wall-clock RTC_WAKEUP times, so a clock change is what calls for
            // scheduling them again.
            if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED))
            {
                scheduleAllNotifications(context);
            }
        }
    }

    public static class BootReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // setAlarm enables this receiver once any alarm has been set, so after a reboot it
            // restores the lost alarms.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
            {
                scheduleAllNotifications(context);
            }
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The work runs on the background executor after onReceive returns, using the captured
            // intent and context.
            AppExecutors.getInstance().backgroundExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (intent == null) return;

                    // All five extras must be present or the alarm is dropped silently, so any
                    // intent reaching here needs each of them.
                    if (!intent.hasExtra("media_type")) return;
                    if (!intent.hasExtra("id")) return;
                    if (!intent.hasExtra("timestamp")) return;
                    if (!intent.hasExtra("condition")) return;
                    if (!intent.hasExtra("notification")) return;

                    int mediaType = intent.getIntExtra("media_type", 0);
                    String id = intent.getStringExtra("id");
                    long airDate = intent.getLongExtra("timestamp", 0);

                    int condition = intent.getIntExtra("condition", 0);

                    Notification notification = intent.getParcelableExtra("notification");

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                    if (notification != null)
                    {
                        // The tag is the media id and the notification id is the condition, so a
                        // later alarm with the same id and condition replaces this notification
                        // instead of adding another.
                        notificationManager.notify(id, condition, notification);
                    }

                    // Condition 1 hands off to LogUpdateReceiver and keeps the notifier row. A
                    // movie with condition 0 also hands off and then falls through to deletion,
                    // and every other case only deletes.
                    if (condition == 1)
                    {
                        LogUpdateReceiver
                                .scheduleAlarm(mediaType, id, condition, airDate, context);
                        return;
                    }
                    else if (mediaType == 1 && condition == 0)
                    {
                        LogUpdateReceiver
                                .scheduleAlarm(mediaType, id, condition, airDate,
                                        context);
                    }

                    deleteNotifier(NotificationHandler.AlarmReceiver.this,
                            context, mediaType, id, condition);
                }
            });
        }

        /**
         * Deletes the single notifier row matching the media id and condition, using the movie
         * table for media type 1 and the series table for any other type; a missing row is
         * ignored.
         */
        public static void deleteNotifier(NotificationHandler.AlarmReceiver alarmReceiver, Context context, int mediaType, String id, int condition)
        {
            AppDatabase database = AppDatabase.getInstance(context);

            if (mediaType == 1)
            {
                MovieNotifier entry = database.movieNotifierDao()
                        .findNotifier(id, condition);

                if (entry != null)
                    database.movieNotifierDao().delete(entry);
            }
            else
            {
                SeriesNotifier notifier = database.seriesNotifierDao().findNotifier(id, condition);

                if (notifier != null)
                    database.seriesNotifierDao().delete(notifier);
            }
        }
    }

    /**
     * For a movie the schedule comes from its scheduled media; for anything else the item is
     * treated as a series and its next episode is used.
     */
    public static void scheduleNotification(final Context context,
                                            MediaItem item,
                                            NotifierBase notifier)
    {
        int mediaType;
        ScheduledMedia media;
        NotifierBase base;

        int library = 0;
        if (item instanceof MovieData)
        {
            mediaType = 1;
            media = ((MovieData) item).getScheduledMedia();
        }
        else
        {
            media = ((SeriesData) item).getNextEpisodeToAir();
            mediaType = 0;
            // library stays 0 for movies; for series it is the episode's source value, which
            // buildReleaseNotification receives.
            library = ((Episode) media).source;
        }

        boolean isFuture = media.isInFuture();

        base = notifier;

        Notification notification =
                base.buildReleaseNotification(context, item,
                        isFuture, library);

        // The same air time goes to buildAlarmIntent and to computeAlarmTime, so the alarm intent
        // can carry the real air time while the alarm fires at the shifted time.
        long airDateMillis = media.getBestLocalAirDate().getTime();

        PendingIntent pendingIntent =
                base.buildAlarmIntent(context,
                        mediaType, item.getId(),
                        airDateMillis, notification);

        long alarmTimeMillis = computeAlarmTime(mediaType, airDateMillis);

        setAlarm(context, pendingIntent, alarmTimeMillis);
    }

    /**
     * Used for mode 1 series notifiers: it writes its own title and text from string resources
     * instead of calling buildReleaseNotification, and it always schedules with media type 0.
     */
    public static void scheduleSeriesNotification(final Context context,
                                                  SeriesData series,
                                                  SeriesNotifier notifier)
    {
        Episode episode = series.getNextEpisodeToAir();
        int library = episode.source;

        boolean isFuture = episode.isInFuture();

        String shorthand = episode.getShorthand();

        String title = isFuture
                ? String.format(context.getString(R.string.notification_series_release_title), series.getTitle())
                : String.format(context.getString(R.string.notification_series_release_title_past), series.getTitle());
        // Four text variants: a future or past air date, crossed with source 1 (specific) or any
        // other source (general), each formatted with the episode shorthand.
        String summary = isFuture
                ? library == 1
                ? String.format(context.getString(R.string.notification_new_episode_content_specific), shorthand)
                : String.format(context.getString(R.string.notification_new_episode_content_general), shorthand)
                : library == 1
                ? String.format(context.getString(R.string.notification_new_episode_content_specific_past), shorthand)
                : String.format(context.getString(R.string.notification_new_episode_content_general_past), shorthand);

        // Tapping the notification starts MasterActivity in a fresh task, with action
        // launch_details and the wrapped series as media_data.
        Intent intent = new Intent(context, MasterActivity.class);
        intent.setAction("launch_details");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle bundle = new Bundle();

        intent.putExtra("media_data", Parcels.wrap(series));
        intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a tap opens the series scheduled most recently under that code.
        PendingIntent launchIntent =
                PendingIntent.getActivity(context, notifier.getRequestCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = notifier.buildNotification(context,
                title, summary,
                launchIntent);

        long airDateMillis = episode.getBestLocalAirDate().getTime();

        PendingIntent pendingIntent =
                notifier.buildAlarmIntent(context,
                        0,
                        series.getId(), airDateMillis,
                        notification);

        long alarmTimeMillis = computeAlarmTime(0, airDateMillis);

        setAlarm(context, pendingIntent, alarmTimeMillis);
    }

    public static void setAlarm(Context context, PendingIntent pendingIntent,
                                long alarmTimeMillis)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null)
        {
            // RTC_WAKEUP uses wall-clock time and wakes the device; set is inexact on newer
            // Android releases, so delivery may be delayed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
        }

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enabling BootReceiver on each call keeps it active so alarms are restored after a
        // reboot; DONT_KILL_APP keeps the app running while the component state changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
