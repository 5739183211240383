/*
 * Runs one delayed retry of a rate-limited request for a series tracker: a negative season fetches
 * the season list again and hands it to SeasonsCallback, and any other value fetches that season's
 * episodes.
 */
package app.util;

import com.raltaren.onmywatch.utils.SeriesTracker;

/** Asks the ids service again after a rate limit: a season's episodes, or the seasons (-1). */
public class RetryRunnable implements Runnable {
    public final SeriesTracker tracker;
    public final int season;

    public RetryRunnable(SeriesTracker tracker, int season) {
        this.tracker = tracker;
        this.season = season;
    }

    @Override
    public void run() {
        String traktId = tracker.series.getTraktId();
        // Any negative value takes this branch, not only -1.
        if (season < 0) {
            AppUtils.createIdsRequest(tracker.getString(com.raltaren.onmywatch.R.string.trakt_season_url), traktId)
                    .fetchAsString(new SeasonsCallback(tracker, traktId));
        } else {
            SeriesTracker.fetchSeasonEpisodes(tracker, traktId, String.valueOf(season));
        }
    }
}
