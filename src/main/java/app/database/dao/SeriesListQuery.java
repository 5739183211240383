/*
 * Runs a bound Room query against the database held by a SeriesDaoImpl and turns each row of the
 * result into a SeriesData. Column positions are looked up by name on each run. Then each row's
 * text, list, tag and episode columns are converted and passed to the SeriesData constructor, and
 * watch status and user rating are applied afterwards through setters. The cursor is closed after
 * every run, while the bound query stays alive until this object is finalized, so the same
 * instance can be called again.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import app.util.AppUtils;

public class SeriesListQuery implements Callable<List<SeriesData>> {
    /**
     * Only the DAO's __db field is used, as the database to query.
     */
    public final SeriesDaoImpl database;
    /**
     * Already bound by whoever creates this object. It is reused by every call and released only
     * in finalize.
     */
    public final RoomSQLiteQuery query;
    public SeriesListQuery(final SeriesDaoImpl database, final RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;

    }
    @Override
    public void finalize() {
        query.release();
    }
    @Override
    public List<SeriesData> call() throws Exception {
        // Opened on every call and closed in finally, whether the mapping succeeds or throws.
        Cursor _cursor = DBUtil.query(database.__db, query, false, null);
        try {
            // Resolved by name on each call, so the column order in the result doesn't matter. The
            // query must return all twenty of these columns, or this block throws
            // IllegalArgumentException.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            int _cursorIndexOfMOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            int _cursorIndexOfMOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            int _cursorIndexOfMGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            int _cursorIndexOfMBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            int _cursorIndexOfMOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            int _cursorIndexOfMReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            int _cursorIndexOfSearchTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfMMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            // These three columns exist only in the series table. A query over the movies table,
            // whose columns lack them, would fail right here.
            int _cursorIndexOfMCountryOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin");
            int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            int _cursorIndexOfNextEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "next_episode");
            // Presized from the row count. It is returned empty, not null, when there are no rows.
            final List<SeriesData> _result = new ArrayList<SeriesData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMVoteAverage;
                _tmpMVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpMTitle;
                _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpMPosterPath;
                _tmpMPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpMOriginalLanguage;
                _tmpMOriginalLanguage = _cursor.getString(_cursorIndexOfMOriginalLanguage);
                final String _tmpMOriginalTitle;
                _tmpMOriginalTitle = _cursor.getString(_cursorIndexOfMOriginalTitle);
                final ArrayList<String> _tmpMGenres;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMGenres);
                // Genres and country of origin each sit in one TEXT column, and both are rebuilt
                // with the same toStringList converter.
                _tmpMGenres = AppUtils.toStringList(_tmp);
                final String _tmpMBackdropPath;
                _tmpMBackdropPath = _cursor.getString(_cursorIndexOfMBackdropPath);
                final String _tmpMOverview;
                _tmpMOverview = _cursor.getString(_cursorIndexOfMOverview);
                final String _tmpMReleaseDate;
                _tmpMReleaseDate = _cursor.getString(_cursorIndexOfMReleaseDate);
                final List<SearchMediaTag> _tmpSearchTags;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfSearchTags);
                _tmpSearchTags = AppUtils.toTags(_tmp_1);
                final String _tmpMMaturityRating;
                _tmpMMaturityRating = _cursor.getString(_cursorIndexOfMMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final ArrayList<String> _tmpMCountryOfOrigin;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfMCountryOfOrigin);
                _tmpMCountryOfOrigin = AppUtils.toStringList(_tmp_2);
                final String _tmpNetwork;
                _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
                final Episode _tmpNextEpisode;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfNextEpisode);
                // The next episode is rebuilt from its stored TEXT by AppUtils.toEpisode.
                _tmpNextEpisode = AppUtils.toEpisode(_tmp_3);
                final SeriesData _item;
                // The constructor's argument order differs from the column order. Trakt id comes
                // second, country of origin comes before genres, and network comes last, after the
                // search tags.
                _item = new SeriesData(_tmpId,_tmpTraktId,_tmpMVoteAverage,_tmpMTitle,_tmpMPosterPath,_tmpMOriginalLanguage,_tmpMOriginalTitle,_tmpMCountryOfOrigin,_tmpMGenres,_tmpMBackdropPath,_tmpMOverview,_tmpMReleaseDate,_tmpMMaturityRating,_tmpReleaseStatus,_tmpNextEpisode,_tmpLastUpdated,_tmpSearchTags,_tmpNetwork);
                final int _tmpWatchStatus;
                _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                // As in the movie mapping, watch status and user rating are not constructor
                // parameters, so setters apply them after construction.
                _item.setWatchStatus(_tmpWatchStatus);
                final int _tmpUserRating;
                _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                _item.setUserRating(_tmpUserRating);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
