/*
 * Stores and reads movie_notifiers rows, each a media id and an integer condition paired with an
 * is_active flag held as 1 or 0. Writes run through statement adapters built once in the
 * constructor, and each call is wrapped in its own transaction that commits only if the adapter
 * returns normally. Reads acquire a pooled RoomSQLiteQuery, bind arguments in placeholder order,
 * map the cursor by column name and release the query in a finally block. getActiveNotifiers works
 * differently: it binds its query and hands it to MediaStateQuery rather than reading the cursor
 * itself.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.MovieNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout as SeriesNotifierDaoImpl, but over movie_notifiers with MovieNotifier rows keyed by
 * media_id and condition.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MovieNotifierDaoImpl implements MovieNotifierDao {
    // The constructor assigns this before building the adapters, which all take it and run their
    // statements against it.
    public final RoomDatabase database;

    // INSERT OR REPLACE means that when a new row clashes with an existing one on a unique key,
    // the old row is replaced instead of the insert failing.
    public final EntityInsertionAdapter<MovieNotifier> __insertionAdapterOfMovieNotifier;

    // Deletes by media_id and condition together, so a media id with rows for several conditions
    // loses only the one whose condition matches.
    public final EntityDeletionOrUpdateAdapter<MovieNotifier> __deletionAdapterOfMovieNotifier;

    // Placeholders 1 to 3 take the new values and 4 to 5 the key, all read from the same object.
    // This rewrites is_active of the row with that key and cannot move a row to a new key.
    public final EntityDeletionOrUpdateAdapter<MovieNotifier> __updateAdapterOfMovieNotifier;

    public MovieNotifierDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfMovieNotifier = new EntityInsertionAdapter<MovieNotifier>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `movie_notifiers` (`media_id`,`condition`,`is_active`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MovieNotifier value) {
                final String _tmp_mediaId = value.mediaId;
                // A null id is bound as SQL NULL rather than skipped, so every placeholder is
                // always bound.
                if (_tmp_mediaId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp_mediaId);
                }
                final long _tmp_condition = value.condition;
                statement.bindLong(2, _tmp_condition);
                final int _tmp;
                // The flag is stored as an integer; the reads below turn any non-zero value back
                // into true.
                _tmp = value.isActive ? 1 : 0;
                statement.bindLong(3, _tmp);
            }
        };
        this.__deletionAdapterOfMovieNotifier = new EntityDeletionOrUpdateAdapter<MovieNotifier>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `movie_notifiers` WHERE `media_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MovieNotifier value) {
                final String _tmp_mediaId = value.mediaId;
                // media_id = NULL is never true in SQL, so a notifier with a null id matches and
                // deletes no row.
                if (_tmp_mediaId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp_mediaId);
                }
                final long _tmp_condition = value.condition;
                statement.bindLong(2, _tmp_condition);
            }
        };
        this.__updateAdapterOfMovieNotifier = new EntityDeletionOrUpdateAdapter<MovieNotifier>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `movie_notifiers` SET `media_id` = ?,`condition` = ?,`is_active` = ? WHERE `media_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MovieNotifier value) {
                final String _tmp_mediaId = value.mediaId;
                if (_tmp_mediaId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp_mediaId);
                }
                final long _tmp_condition = value.condition;
                statement.bindLong(2, _tmp_condition);
                final int _tmp;
                _tmp = value.isActive ? 1 : 0;
                statement.bindLong(3, _tmp);
                // The same key is bound again for the WHERE clause.
                final String _tmp_mediaId1 = value.mediaId;
                if (_tmp_mediaId1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_mediaId1);
                }
                final long _tmp_condition1 = value.condition;
                statement.bindLong(5, _tmp_condition1);
            }
        };
    }

    public void insert(MovieNotifier movieNotifier) {
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
        // finally then commits, or rolls back after a failure.
        database.beginTransaction();
        try {
            __insertionAdapterOfMovieNotifier.insert(movieNotifier);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(MovieNotifier movieNotifier) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A MovieNotifier with no matching row deletes nothing.
            __deletionAdapterOfMovieNotifier.handle(movieNotifier);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public MovieNotifier findNotifier(String mediaId, int condition) {
        final String _sql = "SELECT * FROM movie_notifiers WHERE media_id = ? AND condition = ?";
        // The 2 is the number of placeholders in _sql and must match it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (mediaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mediaId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, condition);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final MovieNotifier _result;
            // Only the first row is read. An empty result returns null, so callers must handle a
            // missing notifier.
            if(_cursor.moveToFirst()) {
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final int _tmpCondition;
                _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _result = new MovieNotifier(_tmpMediaId,_tmpCondition,_tmpIsActive);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query is released after the cursor is closed, on both the normal and the
            // exception path.
            _statement.release();
        }
    }

    public List<MovieNotifier> getAllNotifiers() {
        final String _sql = "SELECT * FROM movie_notifiers";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            // An empty table yields an empty list rather than null.
            final List<MovieNotifier> _result = new ArrayList<MovieNotifier>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MovieNotifier _item;
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final int _tmpCondition;
                _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _item = new MovieNotifier(_tmpMediaId,_tmpCondition,_tmpIsActive);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<MovieNotifier> getActiveNotifiers() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM movie_notifiers WHERE is_active = ?", 1);
        // Binds 1 because the adapters store a true is_active as 1.
        _statement.bindLong(1, 1);
        database.assertNotSuspendingTransaction();
        try {
            // Checked exceptions from call() are rethrown wrapped in a RuntimeException, so this
            // method declares none.
            return new MediaStateQuery(this, _statement).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
