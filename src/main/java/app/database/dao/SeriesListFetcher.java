package app.database.dao;

import android.database.Cursor;

import app.model.MediaItem;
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
    public final b.v.k query;
    public final SeriesRecordDaoImpl dao;

    public SeriesListFetcher(SeriesRecordDaoImpl dao, b.v.k query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The held query is released only when this object is collected, not after each call.
        this.query.h();
    }

    @Override
    public Object call() throws Exception {
        // Opened on the series dao's database; the finally block below always closes the cursor.
        Cursor cursor = b.v.q.b_2.a(this.dao.database, this.query, false, null);
        try {

            // Column positions are resolved by name once, before iterating, so the mapping does
            // not depend on the query's column order.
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
            int columnWatch = a.a.a.b.a_2.a(cursor, "watch_status");
            int columnUserRating = a.a.a.b.a_2.a(cursor, "user_rating");
            int columnLastUpdated = a.a.a.b.a_2.a(cursor, "last_updated");

            int columnOrigin = a.a.a.b.a_2.a(cursor, "country_of_origin");
            int columnNetwork = a.a.a.b.a_2.a(cursor, "network");
            int columnNext = a.a.a.b.a_2.a(cursor, "next_episode");

            // Presized to the row count; no rows gives an empty list.
            List<MediaItem> items = new ArrayList<MediaItem>(cursor.getCount());

            while (cursor.moveToNext()) {
                String mediaId = cursor.getString(columnIdx);
                String rating = cursor.getString(columnVoteIdx);
                String title = cursor.getString(columnTitle);
                String posterPath = cursor.getString(columnPoster);
                String lang = cursor.getString(columnLang);
                String originalTitle = cursor.getString(columnOriginal);
                ArrayList<String> genreIds = b.y.t.i(cursor.getString(columnGenres));
                String backdropPath = cursor.getString(columnBackdrop);
                String overview = cursor.getString(columnOverview);
                String release = cursor.getString(columnReleaseDate);
                List<SearchMediaTag> tags = b.y.t.j(cursor.getString(columnTags));
                String maturityRating = cursor.getString(columnMaturity);
                String status = cursor.getString(columnStatus);
                String traktId = cursor.getString(columnTraktId);
                long lastUpdated = cursor.getLong(columnLastUpdated);

                // Stored as one string and turned into a list with the same helper used for
                // genres.
                ArrayList<String> originList = b.y.t.i(cursor.getString(columnOrigin));
                String network = cursor.getString(columnNetwork);
                // The serialized next episode is turned into an Episode by b.y.t.h.
                Episode upNext = b.y.t.h(cursor.getString(columnNext));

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
