package app.database.dao;

import android.database.Cursor;

import app.model.MediaItem;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Same row mapping as MovieListQuery: runs the held query and turns each row into a MovieData
 * inside a List of MediaItem. The query is released only in finalize, so call may run more than
 * once.
 */
public class MovieListFetcher implements Callable {
    public final b.v.k query;
    public final MovieDaoImpl database;

    public MovieListFetcher(MovieDaoImpl dao, b.v.k query) {
        super();
        this.database = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Releases the held query only when this object is collected, not after each call.
        this.query.h();
    }

    @Override
    public Object call() throws Exception {
        // The cursor is closed in the finally block below, so it is freed even when mapping a row
        // throws.
        Cursor cursor = b.v.q.b_2.a(this.database.database, this.query, false, null);
        try {
            // Indices are resolved by column name once, before the loop, so the mapping does not
            // depend on the column order in the result.
            int columnIdx = a.a.a.b.a_2.a(cursor, "id");
            int columnVoteIdx = a.a.a.b.a_2.a(cursor, "vote_average");
            int columnTitle = a.a.a.b.a_2.a(cursor, "title");
            int columnPoster = a.a.a.b.a_2.a(cursor, "poster_path");
            int columnLang = a.a.a.b.a_2.a(cursor, "original_language");
            int columnOriginal = a.a.a.b.a_2.a(cursor, "original_title");
            int columnGenres = a.a.a.b.a_2.a(cursor, "genres");
            int columnBackdrop = a.a.a.b.a_2.a(cursor, "backdrop_path");
            int columnOverview = a.a.a.b.a_2.a(cursor, "overview");
            int columnReleaseDate = a.a.a.b.a_2.a(cursor, "release_date");
            int columnTags = a.a.a.b.a_2.a(cursor, "tags");
            int columnMaturity = a.a.a.b.a_2.a(cursor, "maturityRating");
            int columnStatus = a.a.a.b.a_2.a(cursor, "release_status");
            int columnTraktId = a.a.a.b.a_2.a(cursor, "trakt_id");
            int columnWatchStatus = a.a.a.b.a_2.a(cursor, "watch_status");
            int columnUserRating = a.a.a.b.a_2.a(cursor, "user_rating");
            int columnLastUpdated = a.a.a.b.a_2.a(cursor, "last_updated");
            int columnAdult = a.a.a.b.a_2.a(cursor, "adult");
            int columnScheduled = a.a.a.b.a_2.a(cursor, "scheduled_media");
            // Sized from the row count; an empty result gives an empty list, never null.
            List<MediaItem> items = new ArrayList<MediaItem>(cursor.getCount());

            while (cursor.moveToNext()) {
                String movieId = cursor.getString(columnIdx);
                String movieVote = cursor.getString(columnVoteIdx);
                String movieTitle = cursor.getString(columnTitle);
                String posterPath = cursor.getString(columnPoster);
                String lang = cursor.getString(columnLang);
                String originalTitle = cursor.getString(columnOriginal);
                // The genres column is one stored string, turned into a list by b.y.t.i.
                ArrayList<String> genreIds = b.y.t.i(cursor.getString(columnGenres));
                String backdropPath = cursor.getString(columnBackdrop);
                String overview = cursor.getString(columnOverview);
                String release = cursor.getString(columnReleaseDate);
                List<SearchMediaTag> tags = b.y.t.j(cursor.getString(columnTags));
                String maturityRating = cursor.getString(columnMaturity);
                String status = cursor.getString(columnStatus);
                String traktId = cursor.getString(columnTraktId);
                long lastUpdated = cursor.getLong(columnLastUpdated);
                // Stored as an integer; any non-zero value means adult.
                boolean isAdult = cursor.getInt(columnAdult) != 0;

                ScheduledMedia scheduled = b.y.t.a(cursor.getLong(columnScheduled));

                // Watch status and user rating are not constructor arguments, so they are set
                // right after on the new object.
                MovieData result = new MovieData(movieId, traktId, movieVote, movieTitle, posterPath, lang, originalTitle, genreIds, isAdult, backdropPath, overview, release, maturityRating, status, scheduled, lastUpdated, tags);

                result.setWatchStatus(cursor.getInt(columnWatchStatus));
                result.setUserRating(cursor.getInt(columnUserRating));

                items.add(result);
            }

            return items;
        }
        finally {
            cursor.close();
        }
    }
}
