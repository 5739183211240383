/*
 * Turns one season's episode list into series logs for the tracker. onSuccess parses and scans the
 * list on the background executor, picking the next upcoming and the latest aired episode. keep
 * compares each pick with the stored log of the same condition, so answers for several seasons can
 * arrive in any order and still leave the best one. A 429 error schedules a retry through
 * SeriesTracker.
 */
package app.util;

import com.google.gson.Gson;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SeriesLog;
import com.raltaren.onmywatch.utils.SeriesTracker;

import java.util.List;
import java.util.Map;

import paging.grid.AppExecutors;

/**
 * A season's episodes become the series' logs: the next one to air (condition 1), the latest aired
 * (2), or, without dates, an undated season (3). A season that airs whole on one day is logged as
 * that season (bundled).
 */
public class SeasonEpisodesCallback implements ResponseListener {
    public final SeriesTracker tracker;

    public SeasonEpisodesCallback(SeriesTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(final String response) {
        AppExecutors.getInstance().backgroundExecutor.execute(() -> {
            // Gson parses into raw maps and turns every JSON number into a Double, hence the casts
            // for season and number.
            List<Map<String, Object>> episodes = new Gson().fromJson(response, List.class);
            // An empty list writes nothing, and the season number is taken from the first episode
            // only.
            if (episodes.isEmpty()) return;
            int season = ((Double) episodes.get(0).get("season")).intValue();
            long now = System.currentTimeMillis();
            Map<String, Object> next = null;
            Map<String, Object> latest = null;
            boolean dated = false;
            boolean bundled = true;
            long first = time(episodes.get(0));
            for (Map<String, Object> episode : episodes) {
                long aired = time(episode);
                // A time of 0 counts as no date. dated becomes true once any episode has a date,
                // and bundled stays true only while every time equals the first episode's.
                dated |= aired != 0;
                bundled &= aired == first;
                // Example: with now = 100 and episodes at 90, 120 and 150, next becomes the one at
                // 120 and latest the one at 90.
                if (aired > now && (next == null || aired < time(next))) next = episode;
                if (aired != 0 && aired <= now && (latest == null || aired > time(latest))) latest = episode;
            }
            if (!dated) {
                tracker.addSeasonLog(season, 3, 0, false);
            } else if (bundled && episodes.size() > 1) {
                if (keep(1, first)) tracker.addSeasonLog(season, first > now ? 1 : 2, first, true);
            } else {
                if (next != null && keep(1, time(next))) {
                    tracker.addEpisodeLog(season, number(next), 1, time(next), false);
                }
                if (latest != null && keep(2, time(latest))) {
                    tracker.addEpisodeLog(season, number(latest), 2, time(latest), false);
                }
            }
        });
    }

    /** Seasons answer in any order: the earliest upcoming and the latest aired episode win. */
    final boolean keep(int condition, long time) {
        SeriesLog stored = tracker.database.seriesLogDao().findLog(tracker.series.getId(), condition);
        // Condition 1 is replaced only by an earlier time and condition 2 only by a later one.
        // Equal times never replace the stored log, and a missing log lets the candidate through.
        return stored == null || (condition == 1 ? time < stored.timestamp : time > stored.timestamp);
    }

    static long time(Map<String, Object> episode) {
        return ScheduledMedia.parseDate((String) episode.get("first_aired"));
    }

    static int number(Map<String, Object> episode) {
        return ((Double) episode.get("number")).intValue();
    }

    @Override
    public void onError(RequestError error) {
        if (error.errorCode == 429) SeriesTracker.scheduleRetry(tracker, error, -1);
    }
}
