/*
 * Turns every row of a Room query over movie columns into a MovieData and returns them as a List
 * of MediaItem. The caller supplies an acquired RoomSQLiteQuery and the MovieDaoImpl whose
 * database field it runs against. Because the query goes back to Room's pool only when this object
 * is finalized, call can run it any number of times. Text columns are decoded by AppUtils helpers,
 * and watch status and user rating are set after construction.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.model.MediaItem;
import app.util.AppUtils;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MovieListQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final MovieDaoImpl database;

    public MovieListQuery(MovieDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.database = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Releasing here rather than in call keeps the bound arguments available to every call.
        this.query.release();
    }

    @Override
    public Object call() throws Exception {
        // The false flag asks DBUtil not to copy the cursor into memory, and the null argument
        // means no cancellation signal.
        Cursor cursor = DBUtil.query(this.database.database, this.query, false, null);
        try {
            // Column positions are looked up once by name before the loop. Each lookup throws if
            // the query's result lacks that column, so the SQL must select all nineteen names.
            int columnIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnVoteIdx = CursorUtil.getColumnIndexOrThrow(cursor, "vote_average");
            int columnTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int columnPoster = CursorUtil.getColumnIndexOrThrow(cursor, "poster_path");
            int columnLang = CursorUtil.getColumnIndexOrThrow(cursor, "original_language");
            int columnOriginal = CursorUtil.getColumnIndexOrThrow(cursor, "original_title");
            int columnGenres = CursorUtil.getColumnIndexOrThrow(cursor, "genres");
            int columnBackdrop = CursorUtil.getColumnIndexOrThrow(cursor, "backdrop_path");
            int columnOverview = CursorUtil.getColumnIndexOrThrow(cursor, "overview");
            int columnReleaseDate = CursorUtil.getColumnIndexOrThrow(cursor, "release_date");
            int columnTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
            int columnMaturity = CursorUtil.getColumnIndexOrThrow(cursor, "maturityRating");
            int columnStatus = CursorUtil.getColumnIndexOrThrow(cursor, "release_status");
            int columnTraktId = CursorUtil.getColumnIndexOrThrow(cursor, "trakt_id");
            int columnWatchStatus = CursorUtil.getColumnIndexOrThrow(cursor, "watch_status");
            int columnUserRating = CursorUtil.getColumnIndexOrThrow(cursor, "user_rating");
            int columnLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");
            int columnAdult = CursorUtil.getColumnIndexOrThrow(cursor, "adult");
            int columnScheduled = CursorUtil.getColumnIndexOrThrow(cursor, "scheduled_media");
            // Capacity matches the row count; an empty result yields an empty list, never null.
            List<MediaItem> items = new ArrayList<MediaItem>(cursor.getCount());

            // The cursor starts before the first row, so moveToNext both advances and stops after
            // the last one.
            while (cursor.moveToNext()) {
                String movieId = cursor.getString(columnIdx);
                String movieVote = cursor.getString(columnVoteIdx);
                String movieTitle = cursor.getString(columnTitle);
                String posterPath = cursor.getString(columnPoster);
                String lang = cursor.getString(columnLang);
                String originalTitle = cursor.getString(columnOriginal);
                // Genres are stored as one string and turned into a list by AppUtils.toStringList.
                ArrayList<String> genreIds = AppUtils.toStringList(cursor.getString(columnGenres));
                String backdropPath = cursor.getString(columnBackdrop);
                String overview = cursor.getString(columnOverview);
                String release = cursor.getString(columnReleaseDate);
                List<SearchMediaTag> tags = AppUtils.toTags(cursor.getString(columnTags));
                String maturityRating = cursor.getString(columnMaturity);
                String status = cursor.getString(columnStatus);
                String traktId = cursor.getString(columnTraktId);
                long lastUpdated = cursor.getLong(columnLastUpdated);
                // Any nonzero stored value counts as adult: 1 gives true, 0 gives false.
                boolean isAdult = cursor.getInt(columnAdult) != 0;

                // The scheduled media column is read as a long and turned into a ScheduledMedia by
                // AppUtils.toScheduledMedia.
                ScheduledMedia scheduled = AppUtils.toScheduledMedia(cursor.getLong(columnScheduled));

                // The constructor does not take watch status or user rating, which is why they are
                // applied through setters just below.
                MovieData result = new MovieData(movieId, traktId, movieVote, movieTitle, posterPath, lang, originalTitle, genreIds, isAdult, backdropPath, overview, release, maturityRating, status, scheduled, lastUpdated, tags);

                result.setWatchStatus(cursor.getInt(columnWatchStatus));
                result.setUserRating(cursor.getInt(columnUserRating));

                items.add(result);
            }

            return items;
        }
        finally {
            // Closing in finally frees the cursor even when a column lookup or conversion throws;
            // the query itself stays acquired.
            cursor.close();
        }
    }
}
