/*
 * Holds a movie as the app stores and shows it, adding the adult flag and a release schedule to
 * the common MediaItem fields. The full constructor takes the schedule as given, while the short
 * constructor and setReleaseDate derive it from the release date, so the two stay in step only
 * through those paths.
 */
package com.raltaren.onmywatch.models;

import app.model.MediaItem;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/** A movie (table movies). */
@Parcel
public class MovieData extends MediaItem {
    public boolean adult;
    public ScheduledMedia scheduledMedia;

    public MovieData() {
    }

    /**
     * Every value is stored as given; the schedule is not worked out from releaseDate here, so a
     * caller can pass a schedule that disagrees with it.
     */
    public MovieData(String id, String traktId, String voteAverage, String title,
            String posterPath, String originalLanguage, String originalTitle,
            ArrayList<String> genres, boolean adult, String backdropPath, String overview,
            String releaseDate, String maturityRating, String releaseStatus,
            ScheduledMedia scheduledMedia, long lastUpdated, List<SearchMediaTag> searchTags) {
        this.id = id;
        this.traktId = traktId;
        this.voteAverage = voteAverage;
        this.title = title;
        this.posterPath = posterPath;
        this.mOriginalLanguage = originalLanguage;
        this.mOriginalTitle = originalTitle;
        this.mGenres = genres;
        this.adult = adult;
        this.backdropPath = backdropPath;
        this.overview = overview;
        this.releaseDate = releaseDate;
        this.mMaturityRating = maturityRating;
        this.releaseStatus = releaseStatus;
        this.scheduledMedia = scheduledMedia;
        this.lastUpdated = lastUpdated;
        this.searchTags = searchTags;
    }

    /** A movie as the titles service lists it; vote count, video and popularity are not kept. */
    public MovieData(String id, String voteCount, Boolean video, String voteAverage, String title,
            Double popularity, String posterPath, String originalLanguage, String originalTitle,
            ArrayList<String> genres, String backdropPath, Boolean adult, String overview,
            String releaseDate) {
        // The Trakt id, maturity rating, release status and search tags are left null, and
        // lastUpdated is 0. A null adult throws here because it is unboxed, and a missing or short
        // releaseDate gives a schedule of 0.
        this(id, null, voteAverage, title, posterPath, originalLanguage, originalTitle, genres,
                adult, backdropPath, overview, releaseDate, null, null,
                new ScheduledMedia(ScheduledMedia.parseDate(releaseDate)), 0, null);
    }

    public boolean isAdult() {
        return adult;
    }

    public ScheduledMedia getScheduledMedia() {
        return scheduledMedia;
    }

    /** The release date also sets when the movie is scheduled. */
    @Override
    public void setReleaseDate(String releaseDate) {
        super.setReleaseDate(releaseDate);
        // Setting the field directly would leave the old schedule, so changes should go through
        // this method; a date shorter than ten characters sets the schedule to 0.
        scheduledMedia = new ScheduledMedia(ScheduledMedia.parseDate(releaseDate));
    }
}
