/*
 * Holds a series as the app stores and shows it, adding countries of origin, network and next
 * episode to the common MediaItem fields. Unlike a movie, its release date sets no schedule; the
 * next episode comes from the full constructor or from setNextEpisodeToAir. The short constructor
 * fills only the fields a service listing provides.
 */
package com.raltaren.onmywatch.models;

import app.model.MediaItem;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/** A series (table series). */
@Parcel
public class SeriesData extends MediaItem {
    /**
     * The getter returns this same list, so changes made through it change the series.
     */
    public ArrayList<String> mCountryOfOrigin;
    public String network;
    public Episode nextEpisodeToAir;

    public SeriesData() {
    }

    /**
     * Every value is stored as given, with nothing derived from another; network comes last, after
     * the search tags.
     */
    public SeriesData(String id, String traktId, String voteAverage, String title,
            String posterPath, String originalLanguage, String originalTitle,
            ArrayList<String> countryOfOrigin, ArrayList<String> genres, String backdropPath,
            String overview, String releaseDate, String maturityRating, String releaseStatus,
            Episode nextEpisodeToAir, long lastUpdated, List<SearchMediaTag> searchTags,
            String network) {
        this.id = id;
        this.traktId = traktId;
        this.voteAverage = voteAverage;
        this.title = title;
        this.posterPath = posterPath;
        this.mOriginalLanguage = originalLanguage;
        this.mOriginalTitle = originalTitle;
        this.mCountryOfOrigin = countryOfOrigin;
        this.mGenres = genres;
        this.backdropPath = backdropPath;
        this.overview = overview;
        this.releaseDate = releaseDate;
        this.mMaturityRating = maturityRating;
        this.releaseStatus = releaseStatus;
        this.nextEpisodeToAir = nextEpisodeToAir;
        this.lastUpdated = lastUpdated;
        this.searchTags = searchTags;
        this.network = network;
    }

    /** A series as the titles service lists it; vote count and popularity are not kept. */
    public SeriesData(String id, String voteCount, String voteAverage, String title,
            Double popularity, String posterPath, String originalLanguage, String originalTitle,
            ArrayList<String> countryOfOrigin, ArrayList<String> genres, String backdropPath,
            String overview, String releaseDate) {
        // The Trakt id, maturity rating, release status, next episode, search tags and network are
        // left null, and lastUpdated is 0.
        this(id, null, voteAverage, title, posterPath, originalLanguage, originalTitle,
                countryOfOrigin, genres, backdropPath, overview, releaseDate, null, null, null, 0,
                null, null);
    }

    public ArrayList<String> getCountryOfOrigin() {
        return mCountryOfOrigin;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public Episode getNextEpisodeToAir() {
        return nextEpisodeToAir;
    }

    /**
     * Any later schedule must come through here, since releaseDate does not set the next episode.
     */
    public void setNextEpisodeToAir(Episode nextEpisodeToAir) {
        this.nextEpisodeToAir = nextEpisodeToAir;
    }
}
