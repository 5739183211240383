/*
 * Runs one prepared series query against the dao's database and turns every result row into a
 * SeriesData. The caller builds and binds the RoomSQLiteQuery and passes it in with the dao. call
 * can then be run any number of times, and each run opens and closes its own cursor. The row
 * mapping matches SeriesDaoImpl's findByTag column by column, so a change to the series schema or
 * to the SeriesData constructor has to be made in both places.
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

/**
 * Holds no mutable state; both references are final and set once in the constructor.
 */
public class SeriesListCallable implements Callable<List<SeriesData>> {
    /**
     * Supplies the database through its public __db field; nothing else on the dao is used.
     */
    public final SeriesDaoImpl dao;
    /**
     * Must already be bound by the caller; call never binds or changes it, and it stays usable
     * until finalize releases it.
     */
    public final RoomSQLiteQuery statement;

    public SeriesListCallable(SeriesDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<SeriesData> call() throws Exception {
        // The cursor is opened without an in-memory copy or a cancellation signal, and this method
        // itself makes no transaction check before querying.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
        try {
            // Columns are found by name, so the order of the SELECT * columns does not matter, but
            // a missing column makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            final int _cursorIndexOfGenreIds = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfCountries = CursorUtil.getColumnIndexOrThrow(_cursor, "country_of_origin");
            final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
            final int _cursorIndexOfNextEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "next_episode");
            // An empty result gives an empty list, never null.
            final List<SeriesData> _result = new ArrayList<SeriesData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SeriesData _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpVoteAverage;
                _tmpVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPosterPath;
                _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpLang;
                _tmpLang = _cursor.getString(_cursorIndexOfLanguage);
                final String _tmpOriginalTitle;
                _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                final ArrayList<String> _tmpGenreIds;
                _tmpGenreIds = AppUtils.toStringList(_cursor.getString(_cursorIndexOfGenreIds));
                final String _tmpBackdropPath;
                _tmpBackdropPath = _cursor.getString(_cursorIndexOfBackdropPath);
                final String _tmpOverview;
                _tmpOverview = _cursor.getString(_cursorIndexOfOverview);
                final String _tmpReleaseDate;
                _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                final List<SearchMediaTag> _tmpTags;
                _tmpTags = AppUtils.toTags(_cursor.getString(_cursorIndexOfTags));
                final String _tmpMaturityRating;
                _tmpMaturityRating = _cursor.getString(_cursorIndexOfMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final ArrayList<String> _tmpCountries;
                _tmpCountries = AppUtils.toStringList(_cursor.getString(_cursorIndexOfCountries));
                final String _tmpNetwork;
                _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
                final Episode _tmpNextEpisode;
                _tmpNextEpisode = AppUtils.toEpisode(_cursor.getString(_cursorIndexOfNextEpisode));
                // The constructor argument order differs from the column order, with trakt id
                // second and countries before genres; watch status and user rating are set after
                // construction.
                _item = new SeriesData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpLang,_tmpOriginalTitle,_tmpCountries,_tmpGenreIds,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpNextEpisode,_tmpLastUpdated,_tmpTags,_tmpNetwork);
                _item.setWatchStatus(_cursor.getInt(_cursorIndexOfWatchStatus));
                _item.setUserRating(_cursor.getInt(_cursorIndexOfUserRating));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Only the cursor is closed on each run; the statement is kept so the same query can
            // run again.
            _cursor.close();
        }
    }

    // The query may be run many times, so it is only released once this callable is collected.
    @Override
    public void finalize() {
        statement.release();
    }
}
