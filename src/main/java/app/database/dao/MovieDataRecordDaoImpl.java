/*
 * Stores and reads which movies belong to which user lists, as media_id and list_id pairs in
 * movie_data_records. The constructor builds one insert adapter and one delete adapter on the
 * shared RoomDatabase, and the two write methods run them inside their own transaction. The read
 * methods bind ids to a pooled RoomSQLiteQuery and read rows through a cursor on the calling
 * thread; getMoviesByListId and getListsForMedia join the membership rows to the movies and
 * user_lists tables. Every public method calls assertNotSuspendingTransaction before it touches
 * the database.
 */
package app.database.dao;

import app.model.UserList;
import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ListMembershipEntity;
import app.util.AppUtils;

import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;

import java.util.ArrayList;
import java.util.List;

public final class MovieDataRecordDaoImpl implements MediaQuery {
    /**
     * Public so that the query helpers in this package, such as JoinedMovieDataQuery and
     * RecordListIdQuery, can run their statements on this same database.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ListMembershipEntity> __insertionAdapterOfMovieDataRecord;

    public final EntityDeletionOrUpdateAdapter<ListMembershipEntity> __deletionAdapterOfMovieDataRecord;

    public MovieDataRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMovieDataRecord = new EntityInsertionAdapter<ListMembershipEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that conflicts with a constraint on the table
                // replaces the old row instead of making the insert fail.
                return "INSERT OR REPLACE INTO `movie_data_records` (`media_id`,`list_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                          ListMembershipEntity value) {
                // A null field is written as SQL NULL instead of being passed to bindString.
                if (value.mediaId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.mediaId);
                }
                if (value.listId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.listId);
                }
            }
        };
        this.__deletionAdapterOfMovieDataRecord = new EntityDeletionOrUpdateAdapter<ListMembershipEntity>(__db) {
            @Override
            public String createQuery() {
                // In SQL, = never matches NULL, so an entity with a null media or list id binds
                // NULL and deletes no rows.
                return "DELETE FROM `movie_data_records` WHERE `media_id` = ? AND `list_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                          ListMembershipEntity value) {
                if (value.mediaId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.mediaId);
                }
                if (value.listId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.listId);
                }
            }
        };
    }

    /**
     * The insert runs in its own transaction: if insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the write back.
     */
    public void insertRecord(ListMembershipEntity record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMovieDataRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every membership row of one list, or an empty list when none match; a null id binds
     * NULL, and list_id = NULL matches nothing, so null also gives an empty list.
     */
    public List<ListMembershipEntity> getRecordsByListId(String id) {
        final String _sql = "SELECT * FROM movie_data_records WHERE list_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final List<ListMembershipEntity> _result = new ArrayList<ListMembershipEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ListMembershipEntity _item;
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final String _tmpListId;
                _tmpListId = _cursor.getString(_cursorIndexOfListId);
                _item = new ListMembershipEntity(_tmpMediaId,_tmpListId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing in finally returns the statement to Room's shared pool even when reading a
            // row throws.
            _statement.release();
        }
    }

    /**
     * Each movie appears once for each membership row that links it to the list; a null id binds
     * NULL and yields an empty list.
     */
    public List<MovieData> getMoviesByListId(String id) {
        final String _sql = "SELECT * FROM movies INNER JOIN movie_data_records ON movies.id = media_id WHERE movie_data_records.list_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The movie columns are found by name in the joined result, the same mapping
            // JoinedMovieDataQuery uses, and a missing name throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVoteAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_average");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPosterPath = CursorUtil.getColumnIndexOrThrow(_cursor, "poster_path");
            final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "original_language");
            final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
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
            final List<MovieData> _result = new ArrayList<MovieData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MovieData _item;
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
                // Any nonzero stored value counts as adult, for example 1 gives true and 0 gives
                // false.
                _tmpAdult = _tmp_2 != 0;
                final ScheduledMedia _tmpMediaScheduledMedia;
                _tmpMediaScheduledMedia = AppUtils.toScheduledMedia(_cursor.getLong(_cursorIndexOfMediaScheduledMedia));
                _item = new MovieData(_tmpId,_tmpTraktId,_tmpVoteAverage,_tmpTitle,_tmpPosterPath,_tmpOriginalLanguage,_tmpOriginalTitle,_tmpGenreIds,_tmpAdult,_tmpBackdropPath,_tmpOverview,_tmpReleaseDate,_tmpMaturityRating,_tmpReleaseStatus,_tmpMediaScheduledMedia,_tmpLastUpdated,_tmpSearchMediaTags);
                final int _tmpWatchStatus;
                _tmpWatchStatus = _cursor.getInt(_cursorIndexOfWatchStatus);
                // Watch status and user rating come from the row but are applied through setters
                // after the constructor runs.
                _item.setWatchStatus(_tmpWatchStatus);
                final int _tmpUserRating;
                _tmpUserRating = _cursor.getInt(_cursorIndexOfUserRating);
                _item.setUserRating(_tmpUserRating);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The membership of one movie in one list, or null.
     */
    public ListMembershipEntity findRecord(String mediaId, String listId) {
        // Both ids go straight to bindString with no null branch, so callers are expected to pass
        // non-null ids.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM movie_data_records WHERE media_id = ? AND list_id = ?", 2);
        _statement.bindString(1, mediaId);
        _statement.bindString(2, listId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first matching row is read: on an empty cursor moveToFirst returns false
            // and the method returns null, so the column indices are looked up inline rather than
            // before a loop.
            return _cursor.moveToFirst() ? new ListMembershipEntity(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_id")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "list_id"))) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The delete runs in its own transaction, and the row count returned by handle is discarded,
     * so deleting a membership that does not exist returns normally.
     */
    public void deleteData(ListMembershipEntity record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMovieDataRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The user lists that hold a movie.
     */
    public List<UserList> getListsForMedia(String mediaId) {
        // Lists come from user_lists joined to movie_data_records on the list id and filtered by
        // media_id; mediaId is bound without a null branch.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_lists INNER JOIN movie_data_records ON user_lists.id = movie_data_records.list_id WHERE media_id = ?", 1);
        _statement.bindString(1, mediaId);
        __db.assertNotSuspendingTransaction();
        try {
            // call runs directly on the calling thread here rather than being handed to an
            // executor.
            return new MovieUserListQuery(this, _statement).call();
        } catch (Exception e) {
            // call is declared to throw Exception, so checked failures are wrapped in
            // RuntimeException and this method declares no throws clause.
            throw new RuntimeException(e);
        }
    }
}
