package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.model.MediaItem;
import app.util.AppUtils;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Same mapping as SeriesListQuery: each row becomes a SeriesData in a List of MediaItem. The query
 * lives until finalize, so call may run more than once.
 */
public class SeriesListFetcher implements Callable {
    public final RoomSQLiteQuery query;
    public final SeriesRecordDaoImpl dao;

    public SeriesListFetcher(SeriesRecordDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The held query is released only when this object is collected, not after each call.
        this.query.release();
    }

    @Override
    public Object call() throws Exception {
        // Opened on the series dao's database; the finally block below always closes the cursor.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {

            // Column positions are resolved by name once, before iterating, so the mapping does
            // not depend on the query's column order.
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
            int columnWatch = CursorUtil.getColumnIndexOrThrow(cursor, "watch_status");
            int columnUserRating = CursorUtil.getColumnIndexOrThrow(cursor, "user_rating");
            int columnLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated");

            int columnOrigin = CursorUtil.getColumnIndexOrThrow(cursor, "country_of_origin");
            int columnNetwork = CursorUtil.getColumnIndexOrThrow(cursor, "network");
            int columnNext = CursorUtil.getColumnIndexOrThrow(cursor, "next_episode");

            // Presized to the row count; no rows gives an empty list.
            List<MediaItem> items = new ArrayList<MediaItem>(cursor.getCount());

            while (cursor.moveToNext()) {
                String mediaId = cursor.getString(columnIdx);
                String rating = cursor.getString(columnVoteIdx);
                String title = cursor.getString(columnTitle);
                String posterPath = cursor.getString(columnPoster);
                String lang = cursor.getString(columnLang);
                String originalTitle = cursor.getString(columnOriginal);
                ArrayList<String> genreIds = AppUtils.toStringList(cursor.getString(columnGenres));
                String backdropPath = cursor.getString(columnBackdrop);
                String overview = cursor.getString(columnOverview);
                String release = cursor.getString(columnReleaseDate);
                List<SearchMediaTag> tags = AppUtils.toTags(cursor.getString(columnTags));
                String maturityRating = cursor.getString(columnMaturity);
                String status = cursor.getString(columnStatus);
                String traktId = cursor.getString(columnTraktId);
                long lastUpdated = cursor.getLong(columnLastUpdated);

                // Stored as one string and turned into a list with the same helper used for
                // genres.
                ArrayList<String> originList = AppUtils.toStringList(cursor.getString(columnOrigin));
                String network = cursor.getString(columnNetwork);
                // The serialized next episode is turned into an Episode by AppUtils.toEpisode.
                Episode upNext = AppUtils.toEpisode(cursor.getString(columnNext));

                MediaItem result = new SeriesData(mediaId, traktId, rating, title, posterPath, lang, originalTitle, originList, genreIds, backdropPath, overview, release, maturityRating, status, upNext, lastUpdated, tags, network);
                // Watch status and user rating are applied after construction because the
                // constructor does not take them.
                result.setWatchStatus(cursor.getInt(columnWatch));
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
