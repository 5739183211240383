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
 * Runs the held query against the series dao's database and maps every row to a SeriesData,
 * returned as a List of MediaItem. The query is released only in finalize, so call may run more
 * than once.
 */
public class SeriesInListQuery implements Callable {
    public final b.v.k query;
    public final SeriesRecordDaoImpl dao;

    public SeriesInListQuery(SeriesRecordDaoImpl dao, b.v.k query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Releases the held query only at finalization, so a repeated call reuses the same bound
        // statement.
        this.query.h();
    }

    @Override
    public Object call() throws Exception {
        // Whatever happens while reading rows, the finally block below closes this cursor.
        Cursor cursor = b.v.q.b_2.a(this.dao.database, this.query, false, null);
        try {

            // Looked up by name once before the loop. The result must have all of these columns,
            // including the three series-only ones below.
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

            // Sized from the row count; an empty result gives an empty list rather than null.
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
                
                // Country of origin and genres are both stored as one string and turned into lists
                // by the same helper.
                ArrayList<String> originList = b.y.t.i(cursor.getString(columnOrigin));
                String network = cursor.getString(columnNetwork);
                // The next episode string is turned into an Episode object by b.y.t.h.
                Episode upNext = b.y.t.h(cursor.getString(columnNext));

                MediaItem result = new SeriesData(mediaId, traktId, rating, title, posterPath, lang, originalTitle, originList, genreIds, backdropPath, overview, release, maturityRating, status, upNext, lastUpdated, tags, network);
                // These two values are not constructor arguments, so they are set right after
                // construction.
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
