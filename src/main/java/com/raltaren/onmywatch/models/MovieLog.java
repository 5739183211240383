/*
 * Stores one release log for a movie, with its type fixed as "Movie" and the other fields set from
 * the constructor.
 */
package com.raltaren.onmywatch.models;

import app.models.MediaLog;

import org.parceler.Parcel;

/** A movie's release log (table movie_logs): condition 1 upcoming, 2 released, 3 no date. */
@Parcel
public class MovieLog extends MediaLog {
    /**
     * Parceler and the database layer need an empty constructor to rebuild the object.
     */
    public MovieLog() {
    }

    public MovieLog(int condition, long timestamp, String title, String posterPath,
            String backdropPath, String parentId) {
        this.type = "Movie";
        this.condition = condition;
        this.timestamp = timestamp;
        this.title = title;
        this.posterPath = posterPath;
        this.backdropPath = backdropPath;
        this.parentId = parentId;
    }
}
