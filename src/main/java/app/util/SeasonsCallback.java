package app.util;

import com.google.gson.Gson;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.utils.SeriesTracker;

import java.util.List;
import java.util.Map;

/**
 * A watched series' seasons: the episodes of the last two are fetched, which hold the next and the
 * latest aired episode.
 */
public class SeasonsCallback implements ResponseListener {
    public final SeriesTracker tracker;
    public final String traktId;

    public SeasonsCallback(SeriesTracker tracker, String traktId) {
        this.tracker = tracker;
        this.traktId = traktId;
    }

    @Override
    public void onSuccess(String response) {
        List<Map<String, Object>> seasons = new Gson().fromJson(response, List.class);
        // Only the last two seasons are fetched: with 5 seasons, indices 3 and 4. With one season
        // or none, max(0, ...) keeps the start at 0.
        for (int i = Math.max(0, seasons.size() - 2); i < seasons.size(); i++) {
            // Gson reads untyped JSON numbers as Double, so season 3 arrives as 3.0 and is sent as
            // "3".
            int number = ((Double) seasons.get(i).get("number")).intValue();
            SeriesTracker.fetchSeasonEpisodes(tracker, traktId, String.valueOf(number));
        }
    }

    @Override
    public void onError(RequestError error) {
        // -1 asks for the seasons again.
        if (error.errorCode == 429) SeriesTracker.scheduleRetry(tracker, error, -1);
    }
}
