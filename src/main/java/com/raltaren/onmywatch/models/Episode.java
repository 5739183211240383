package com.raltaren.onmywatch.models;

import org.parceler.Parcel;

/** A series' episode with its air date; source 0 is the titles service, 1 the ids service. */
@Parcel
public class Episode extends ScheduledMedia {
    public String id;
    public int seasonNumber;
    public int episodeNumber;
    public int source;
    public String airDate;

    /**
     * Parceler's constructor; the timestamp stays 0 (no date).
     */
    public Episode() {
    }

    public Episode(String id, int seasonNumber, int episodeNumber, int source, String airDate) {
        // A missing or short air date gives timestamp 0.
        super(parseDate(airDate));
        this.id = id;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.source = source;
        this.airDate = airDate;
    }

    /** "S02E03". */
    public String getShorthand() {
        // Locale.US keeps the digits ASCII. Season 12, episode 3 gives "S12E03"; 100 is not cut to
        // two digits.
        return String.format(java.util.Locale.US, "S%02dE%02d", seasonNumber, episodeNumber);
    }
}
