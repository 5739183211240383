/*
 * Stores one log for a series, for either a single episode or a whole season, with its numbers and
 * an isBundled flag. getTypeString turns the numbers into a short label, and the season
 * constructor passes an episode number of 0.
 */
package com.raltaren.onmywatch.models;

import app.models.MediaLog;

import org.parceler.Parcel;

import java.util.Locale;

/** A series' episode or season log (table series_logs). */
@Parcel
public class SeriesLog extends MediaLog {
    public int seasonNumber;
    public int episodeNumber;
    public boolean isBundled;

    public SeriesLog() {
    }

    public SeriesLog(String type, int seasonNumber, int episodeNumber, int condition,
            long timestamp, String title, String posterPath, String backdropPath,
            String parentId, boolean isBundled) {
        this.type = type;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.condition = condition;
        this.timestamp = timestamp;
        this.title = title;
        this.posterPath = posterPath;
        this.backdropPath = backdropPath;
        this.parentId = parentId;
        this.isBundled = isBundled;
    }

    /** "S02E03" for an episode, "Season 2" for a whole season. */
    public String getTypeString() {
        // Only the exact type "Episode" gives the episode form; any other type, null included,
        // gives the season form. Season 2, episode 3 gives "S02E03", season 12 gives "Season 12",
        // and an episode of 100 widens the field to "S02E100".
        return "Episode".equals(type) ? String.format(Locale.US, "S%02dE%02d", seasonNumber, episodeNumber)
                : String.format(Locale.US, "Season %d", seasonNumber);
    }

    /** A season log has no episode number. */
    public SeriesLog(String type, int seasonNumber, int condition, long timestamp, String title,
            String posterPath, String backdropPath, String parentId, boolean isBundled) {
        // The episode number is set to 0.
        this(type, seasonNumber, 0, condition, timestamp, title, posterPath, backdropPath,
                parentId, isBundled);
    }
}
