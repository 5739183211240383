/*
 * Stores and reads series_notifiers rows, each a media id and an integer condition paired with an
 * is_active flag held as 1 or 0. insert, delete and update each run one prebuilt statement adapter
 * inside their own transaction, which commits only if the adapter returns normally. findNotifier
 * and getAllNotifiers acquire a pooled query, read the cursor by column name and release the query
 * in a finally block. getActiveNotifiers hands the cursor work to SeriesNotifierCallable instead.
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

import app.models.SeriesNotifier;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SeriesNotifierDaoImpl implements SeriesNotifierDao {
    public final RoomDatabase database;

    // INSERT OR REPLACE means a new row that clashes with an existing one on a unique key replaces
    // it instead of failing.
    public final EntityInsertionAdapter<SeriesNotifier> __insertionAdapterOfSeriesNotifier;

    // Matches on both media_id and condition, so only the row with that exact pair is removed.
    public final EntityDeletionOrUpdateAdapter<SeriesNotifier> __deletionAdapterOfSeriesNotifier;

    // Placeholders 1 to 3 carry the new values and 4 to 5 the key, all taken from the same object.
    // The key therefore never changes, and the statement in effect rewrites is_active.
    public final EntityDeletionOrUpdateAdapter<SeriesNotifier> __updateAdapterOfSeriesNotifier;

    public SeriesNotifierDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfSeriesNotifier = new EntityInsertionAdapter<SeriesNotifier>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `series_notifiers` (`media_id`,`condition`,`is_active`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             SeriesNotifier value) {
                final String _tmp_mediaId = value.mediaId;
                if (_tmp_mediaId == null) {
                    // A null id is bound as SQL NULL, so every placeholder is bound.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp_mediaId);
                }
                final long _tmp_condition = value.condition;
                statement.bindLong(2, _tmp_condition);
                final int _tmp;
                // true is stored as 1 and false as 0.
                _tmp = value.isActive ? 1 : 0;
                statement.bindLong(3, _tmp);
            }
        };
        this.__deletionAdapterOfSeriesNotifier = new EntityDeletionOrUpdateAdapter<SeriesNotifier>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `series_notifiers` WHERE `media_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             SeriesNotifier value) {
                final String _tmp_mediaId = value.mediaId;
                if (_tmp_mediaId == null) {
                    // With a null id, the WHERE clause compares against NULL, which SQL never
                    // treats as equal, so no row is deleted.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp_mediaId);
                }
                final long _tmp_condition = value.condition;
                statement.bindLong(2, _tmp_condition);
            }
        };
        this.__updateAdapterOfSeriesNotifier = new EntityDeletionOrUpdateAdapter<SeriesNotifier>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `series_notifiers` SET `media_id` = ?,`condition` = ?,`is_active` = ? WHERE `media_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             SeriesNotifier value) {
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
                // The key columns are bound a second time for the WHERE clause.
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

    public void insert(SeriesNotifier seriesNotifier) {
        database.assertNotSuspendingTransaction();
        // The adapter runs inside the transaction. If it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back.
        database.beginTransaction();
        try {
            __insertionAdapterOfSeriesNotifier.insert(seriesNotifier);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(SeriesNotifier seriesNotifier) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A notifier whose key matches no row removes nothing and does not throw.
            __deletionAdapterOfSeriesNotifier.handle(seriesNotifier);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void update(SeriesNotifier seriesNotifier) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Only the row whose media_id and condition match the object is updated; with no such
            // row, nothing changes.
            __updateAdapterOfSeriesNotifier.handle(seriesNotifier);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public SeriesNotifier findNotifier(String mediaId, int condition) {
        final String _sql = "SELECT * FROM series_notifiers WHERE media_id = ? AND condition = ?";
        // 2 is the placeholder count of _sql.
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
            final SeriesNotifier _result;
            // Only the first row is read; when there is none, the method returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final int _tmpCondition;
                _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _result = new SeriesNotifier(_tmpMediaId,_tmpCondition,_tmpIsActive);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor closes, whether mapping succeeded or threw.
            _statement.release();
        }
    }

    public List<SeriesNotifier> getAllNotifiers() {
        final String _sql = "SELECT * FROM series_notifiers";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            // Sized from the row count; an empty table gives an empty list.
            final List<SeriesNotifier> _result = new ArrayList<SeriesNotifier>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SeriesNotifier _item;
                final String _tmpMediaId;
                _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                final int _tmpCondition;
                _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                _item = new SeriesNotifier(_tmpMediaId,_tmpCondition,_tmpIsActive);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<SeriesNotifier> getActiveNotifiers() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM series_notifiers WHERE is_active = ?", 1);
        // Binds 1, the value the adapters write for an active notifier.
        _statement.bindLong(1, 1);
        database.assertNotSuspendingTransaction();
        try {
            // The callable closes its cursor but not the statement, which is released when the
            // temporary callable is finalized. Checked exceptions come back wrapped in a
            // RuntimeException.
            return (List<SeriesNotifier>) new SeriesNotifierCallable(this, _statement).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
