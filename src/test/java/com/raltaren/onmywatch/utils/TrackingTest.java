/*
 * Exercises the tracking, log and notification paths against a Room database and the local API
 * server. Each test seeds rows on the disk thread and calls a service's onHandleWork or a
 * receiver's onReceive directly. It then polls the database, the alarm manager or the notification
 * manager through waitFor while the main looper delivers network and Room answers. Static switches
 * (MovieTracker.action, SeriesTracker.mode, ApiServer.rateLimit) choose what a call does. tearDown
 * restores the rate limit to 50 and closes the database so each test begins empty.
 */
package com.raltaren.onmywatch.utils;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.model.MovieNotifier;
import app.models.SeriesNotifier;

import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.MovieLog;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.SeriesLog;
import com.raltaren.onmywatch.utils.network_utils.work_manager_workers.UpdateMediaWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    Application app;
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiServer.start(app);
        // Creates the singleton that closeDatabase later closes and clears.
        db = AppDatabase.getInstance(app);
    }

    @After
    public void tearDown() {
        // The field is static and shared with later tests, so it is reset here even when a test
        // that lowered it fails midway.
        ApiServer.rateLimit = 50;
        TestSupport.closeDatabase();
    }

    /**
     * Builds a movie whose ScheduledMedia timestamp is releaseMs. A releaseMs of zero also gives
     * an empty release date string instead of the fixed one, which makes the movie undated.
     */
    static MovieData movie(String id, long releaseMs, int watchStatus) {
        MovieData movie = new MovieData(id, null, "7", "Movie " + id, "/p.png", null, null, new ArrayList<>(), false,
                "/b.png", null, releaseMs == 0 ? "" : "2030-01-01", null, "Post Production",
                new ScheduledMedia(releaseMs), 0, new ArrayList<>());
        movie.setWatchStatus(watchStatus);
        return movie;
    }

    static Intent tracking(Object item) {
        // Wraps the item with Parceler under the extra key handed to every tracker and service
        // call below.
        return new Intent().putExtra("new_media_data", Parcels.wrap(item));
    }

    @Test
    public void trackingAMovieComingOutLaterMakesOneUpcomingLog() throws Exception {
        // 86400000 ms is one day, so the release is 30 × 86,400,000 = 2,592,000,000 ms after now.
        MovieData movie = movie("3009", System.currentTimeMillis() + 86400000L * 30, 1);
        onDisk(() -> db.movieDao().insertMovie(movie));
        MovieTracker.action = "set";
        MovieTracker tracker = Robolectric.buildService(MovieTracker.class).create().get();
        // Tracking the same movie a second time must not add a second log; the count below stays
        // 1.
        onDisk(() -> tracker.onHandleWork(tracking(movie)));
        onDisk(() -> tracker.onHandleWork(tracking(movie)));
        List<MovieLog> logs = onDisk(() -> db.movieLogDao().getAllLogs());
        assertEquals(1, logs.size());
        // The movie released in the future gets its log under condition 1.
        assertEquals(1, logs.get(0).condition);

        // No date: undated; deleting drops the log.
        MovieData undated = movie("3010", 0, 2);
        onDisk(() -> tracker.onHandleWork(tracking(undated)));
        // The undated movie gets its log under condition 3.
        assertEquals(3, onDisk(() -> db.movieLogDao().findLog("3010", 3)).condition);
        MovieTracker.action = "delete";
        undated.setWatchStatus(0);
        // With action delete and the watch status cleared, the undated movie's log is removed and
        // only the first movie's remains.
        onDisk(() -> tracker.onHandleWork(tracking(undated)));
        assertEquals(1, onDisk(() -> db.movieLogDao().getAllLogs()).size());
    }

    @Test
    public void trackingAWatchedSeriesMakesItsEpisodeLogs() throws Exception {
        // The Quiet Harbor's second season started ten days ago, one episode a week.
        SeriesData series = new SeriesData("1001", null, "6", "The Quiet Harbor", null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, "Returning Series", null, 0, null, null);
        series.setWatchStatus(2);
        onDisk(() -> db.seriesDao().insert(series));
        // NoNotifierService runs first and fills in the lookups that SeriesTracker later reads
        // from the stored row.
        NoNotifierService service = Robolectric.buildService(NoNotifierService.class).create().get();
        onDisk(() -> service.onHandleWork(tracking(series)));
        // The other service's id and the next episode are looked up and stored.
        waitFor(() -> stored("1001").getNextEpisodeToAir() != null);
        assertEquals("5001", stored("1001").getTraktId());
        // A season that began ten days ago with one episode a week aired episode 1 on day -10 and
        // episode 2 on day -3. Episode 3 falls on day +4, so it is next.
        assertEquals(3, stored("1001").getNextEpisodeToAir().episodeNumber);

        SeriesTracker.mode = "set";
        SeriesTracker tracker = Robolectric.buildService(SeriesTracker.class).create().get();
        // The tracker gets the row as stored, with the id and next episode the lookup filled in,
        // not the object built above.
        SeriesData known = stored("1001");
        onDisk(() -> tracker.onHandleWork(tracking(known)));
        // Expects two logs: condition 1 for the coming episode S02E03 and condition 2 for the last
        // aired S02E02.
        waitFor(() -> logs().size() == 2);
        SeriesLog upcoming = onDisk(() -> db.seriesLogDao().findLog("1001", 1));
        SeriesLog aired = onDisk(() -> db.seriesLogDao().findLog("1001", 2));
        assertEquals("S02E03", upcoming.getTypeString());
        assertEquals("S02E02", aired.getTypeString());
    }

    /**
     * Reads run on the disk thread. Checked exceptions become AssertionError so these helpers fit
     * inside waitFor's BooleanSupplier, which cannot throw.
     */
    SeriesData stored(String id) {
        try {
            return onDisk(() -> db.seriesDao().findById(id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    List<SeriesLog> logs() {
        try {
            return onDisk(() -> db.seriesLogDao().getAllLogs());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLogsAlarmTurnsItReleased() throws Exception {
        // Seeds one log for movie 3006 stamped with the current time.
        onDisk(() -> db.movieLogDao().insert(new MovieLog(1, System.currentTimeMillis(), "Movie 3006", null, null, "3006")));
        // Calls onReceive directly with the media type, id and condition extras that the alarm's
        // broadcast carries.
        new LogUpdateReceiver().onReceive(app, new Intent().putExtra("media_type", 1).putExtra("id", "3006")
                .putExtra("condition", 0));
        // The lookup can throw, and a BooleanSupplier cannot, so a failure counts as not done yet.
        waitFor(() -> { try { return onDisk(() -> db.movieLogDao().findLog("3006", 2)) != null; } catch (Exception e) { return false; } });
        // Still one log, so the existing log moved to condition 2 instead of a second one being
        // added.
        assertEquals(1, onDisk(() -> db.movieLogDao().getAllLogs()).size());
        // The chain ends with the widgets' update.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void aNotifierSetsAnAlarmWhoseBroadcastPostsTheNotification() throws Exception {
        // Releases one day from now, so the alarm lies in the future.
        MovieData movie = movie("3008", System.currentTimeMillis() + 86400000L, 1);
        onDisk(() -> {
            db.movieDao().insertMovie(movie);
            db.movieNotifierDao().insert(new MovieNotifier("3008", 0, true));
        });
        // The alarm is set asynchronously, hence the wait before reading it.
        NotificationHandler.scheduleAllNotifications(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // The movie's alarm fires at its release timestamp exactly, with no lead time.
        assertEquals(movie.getScheduledMedia().getTimestamp(), alarms.peekNextScheduledAlarm().triggerAtTime);
        // Robolectric does not fire alarms, so the PendingIntent's saved intent is handed to
        // AlarmReceiver by hand.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        new NotificationHandler.AlarmReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Movie 3008", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // The date is a three-letter month, day and four-digit year, for example Comes out Jan 5,
        // 2030.
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString()
                .matches("Comes out [A-Z][a-z]{2} \\d{1,2}, \\d{4}"));

        // A series whose next episode the ids service gave gets its alarm ahead of the air time.
        SeriesData series = new SeriesData("1001", "5001", "6", "The Quiet Harbor", null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, "Returning Series", null, 0, null, null);
        // Air time two days ahead, written as a local date-time string with no zone in
        // yyyy-MM-dd'T'HH:mm:ss form.
        series.setNextEpisodeToAir(new Episode("e", 2, 3, 1,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L))));
        onDisk(() -> {
            db.seriesDao().insert(series);
            db.seriesNotifierDao().insert(new SeriesNotifier("1001", 1, true));
        });
        NotificationHandler.scheduleAllNotifications(app);
        // The movie's alarm is still scheduled, so the series alarm is picked out by its id extra.
        waitFor(() -> episodeAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm episodeAlarm = episodeAlarm(alarms);
        // Unlike the movie, the episode alarm fires notifyLeadMillis before the air time.
        assertEquals(series.getNextEpisodeToAir().getTimestamp() - NotificationHandler.notifyLeadMillis, episodeAlarm.triggerAtTime);
        new NotificationHandler.AlarmReceiver().onReceive(app, shadowOf(episodeAlarm.operation).getSavedIntent());
        // The episode notification joins the movie's, making two.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Episode S02E03 airs soon".equals(shadowOf(n).getContentText().toString())));
    }

    /**
     * Returns the first scheduled alarm whose intent carries id 1001, or null while none does.
     */
    static ShadowAlarmManager.ScheduledAlarm episodeAlarm(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream()
                .filter(a -> "1001".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))).findFirst().orElse(null);
    }

    @Test
    public void aRateLimitedLookupIsRetried() throws Exception {
        SeriesData series = new SeriesData("1003", null, "6", "Copper Valley", null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, "Returning Series", null, 0, null, null);
        series.setWatchStatus(2);
        onDisk(() -> db.seriesDao().insert(series));
        // With the limit at zero the id lookup fails. After 300 ms and an idle, the row still has
        // no id.
        ApiServer.rateLimit = 0;
        NoNotifierService service = Robolectric.buildService(NoNotifierService.class).create().get();
        onDisk(() -> service.onHandleWork(tracking(series)));
        Thread.sleep(300);
        TestSupport.idleMain();
        assertEquals(null, stored("1003").getTraktId());
        // Raising the limit lets a delayed retry succeed. waitFor advances the looper clock with
        // real time, so the retry comes due.
        ApiServer.rateLimit = 50;
        waitFor(() -> "5003".equals(stored("1003").getTraktId()));
        // The chain ends with the next episode's lookup.
        waitFor(() -> stored("1003").getNextEpisodeToAir() != null);
    }

    @Test
    public void theUpdateWorkerRefreshesAnOutdatedTitle() throws Exception {
        MovieData stale = movie("3006", System.currentTimeMillis() + 86400000L, 1);
        onDisk(() -> db.movieDao().insertMovie(stale));
        // Enqueues the update worker once, with no constraints.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(UpdateMediaWorker.class).build());
        // The stored title differs from what the server returns for 3006. The loop waits until the
        // worker has written the new title, and lastUpdated must then be set.
        waitFor(() -> {
            try {
                return "A Map of Rain".equals(onDisk(() -> db.movieDao().findById("3006")).getTitle());
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(onDisk(() -> db.movieDao().findById("3006")).getLastUpdated() > 0);
    }
}
