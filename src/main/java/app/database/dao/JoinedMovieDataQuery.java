/*
 * Runs a prepared Room query when called and turns each result row into a MovieData, returning
 * them as a List<MediaItem> typed as Object. The caller builds and binds the statement and passes
 * it in with the DAO whose __db field supplies the database, so call can be handed to anything
 * that runs a Callable. call closes its cursor each time, while the statement is released only in
 * finalize, so it stays bound for as long as this object is reachable.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import app.model.MediaItem;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class JoinedMovieDataQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final MovieDataRecordDaoImpl dao;

    public JoinedMovieDataQuery(MovieDataRecordDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    public Object call() throws Exception {
        // The false flag tells DBUtil not to copy the cursor, and the null leaves the query
        // without a cancellation signal.
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
        try {
            // Each column index is looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks any of these names, so the statement
            // must select every one of the movie columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
            // The genres column holds the genre ids as one string; AppUtils.toStringList turns it
            // into a list further down.
            final int _cursorIndexOfGenreIds = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfBackdropPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop_path");
            final int _cursorIndexOfOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "overview");
            final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfSearchMediaTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMaturityRating = CursorUtil.getColumnIndexOrThrow(_cursor, "maturityRating");
            final int _cursorIndexOfReleaseStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "release_status");
            final int _cursorIndexOfTraktId = CursorUtil.getColumnIndexOrThrow(_cursor, "trakt_id");
            final int _cursorIndexOfWatchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "watch_status");
            final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfMediaScheduledMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduled_media");
            // The list is sized from the row count so it does not grow while rows are added, and
            // items keep the cursor's row order.
            final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MediaItem _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpVoteAverage;
                _tmpVoteAverage = _cursor.getString(_cursorIndexOfVoteAverage);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPosterPath;
                _tmpPosterPath = _cursor.getString(_cursorIndexOfPosterPath);
                final String _tmpOriginalLanguage;
                _tmpOriginalLanguage = _cursor.getString(_cursorIndexOfOriginalLanguage);
                final String _tmpOriginalTitle;
                _tmpOriginalTitle = _cursor.getString(_cursorIndexOfOriginalTitle);
                final ArrayList<String> _tmpGenreIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfGenreIds);
                _tmpGenreIds = AppUtils.toStringList(_tmp);
                final String _tmpBackdropPath;
                _tmpBackdropPath = _cursor.getString(_cursorIndexOfBackdropPath);
                final String _tmpOverview;
                _tmpOverview = _cursor.getString(_cursorIndexOfOverview);
                final String _tmpReleaseDate;
                _tmpReleaseDate = _cursor.getString(_cursorIndexOfReleaseDate);
                final List<SearchMediaTag> _tmpSearchMediaTags;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfSearchMediaTags);
                _tmpSearchMediaTags = AppUtils.toTags(_tmp_1);
                final String _tmpMaturityRating;
                _tmpMaturityRating = _cursor.getString(_cursorIndexOfMaturityRating);
                final String _tmpReleaseStatus;
                _tmpReleaseStatus = _cursor.getString(_cursorIndexOfReleaseStatus);
                final String _tmpTraktId;
                _tmpTraktId = _cursor.getString(_cursorIndexOfTraktId);
                final long _tmpLastUpdated;
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                final boolean _tmpAdult;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAdult);
                // Stored as an integer, so any nonzero value is true: 1 or 2 gives adult, 0 gives
                // not adult.
                _tmpAdult = _tmp_2 != 0;
                final ScheduledMedia _tmpMediaScheduledMedia;
                // scheduled_media is read as a long and converted by AppUtils.toScheduledMedia
                // rather than stored as an object.
                _tmpMediaScheduledMedia = AppUtils.toScheduledMedia(_cursor.getLong(_cursorIndexOfMediaScheduledMedia));
                // Arguments follow MovieData's parameter order, not the column order: the trakt id
                // goes second and the tags list last, so a change on either side must keep the two
                // in step.
                _item = new MovieData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpOriginalLanguage,_tmpOriginalTitle,_tmpGenreIds,_tmpAdult,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpMediaScheduledMedia,_tmpLastUpdated,_tmpSearchMediaTags);
                // Watch status and user rating are not constructor arguments; they are set on the
                // built item afterwards.
                final int _tmpWatchStatus;
                _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                _item.setWatchStatus(_tmpWatchStatus);
                final int _tmpUserRating;
                _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                _item.setUserRating(_tmpUserRating);
                _result.add(_item);
            }
            // Returned as Object because call overrides the raw Callable, so callers must cast the
            // result to a List of MediaItem.
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws; the statement
            // is not touched here.
            _cursor.close();
        }
    }
}
