/*
 * Implements series log storage on a Room database with the same structure as the movie log DAO,
 * plus the seasonNumber, episodeNumber and isBundled columns. The constructor builds the INSERT,
 * DELETE and UPDATE adapters once. Write methods run them inside a transaction, and reads map
 * cursor rows by column name into SeriesLog objects. Delete, update and findLog identify a row
 * only by parent_id and condition, so season and episode numbers take no part in matching.
 * findLogsFor hands its query to SeriesLogListQuery instead of reading the cursor itself.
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

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SeriesLogDaoImpl implements SeriesLogDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SeriesLog> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<SeriesLog> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<SeriesLog> updateAdapter;

    public SeriesLogDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SeriesLog>(database) {
            @Override
            public String createQuery() {
                // Ten placeholders follow the column order. On a clash with an existing row's
                // unique or primary key, the old row is replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `series_logs` (`type`,`condition`,`timestamp`,`title`,`posterPath`,`backdropPath`,`parent_id`,`seasonNumber`,`episodeNumber`,`isBundled`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesLog value) {
                if (value.type == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.type);
                }
                stmt.bindLong(2, value.condition);
                stmt.bindLong(3, value.timestamp);
                if (value.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.title);
                }
                if (value.posterPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.posterPath);
                }
                if (value.backdropPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.backdropPath);
                }
                if (value.parentId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.parentId);
                }
                // The season number, episode number and flag are primitives and are always bound.
                // SQLite has no boolean type, so isBundled is stored as 1 or 0.
                stmt.bindLong(8, value.seasonNumber);
                stmt.bindLong(9, value.episodeNumber);
                stmt.bindLong(10, value.isBundled ? 1L : 0L);
            }
        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SeriesLog>(database) {
            @Override
            public String createQuery() {
                // Only parent_id and condition are matched. Two logs of the same series with the
                // same condition but different episodes, such as season 1 episode 2 and season 1
                // episode 3, are therefore deleted together.
                return "DELETE FROM `series_logs` WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesLog value) {
                if (value.parentId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.parentId);
                }
                stmt.bindLong(2, value.condition);
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SeriesLog>(database) {
            @Override
            public String createQuery() {
                // The WHERE pair comes from the same object as the SET values, so every row
                // already holding this parent_id and condition is overwritten, including its
                // season and episode values.
                return "UPDATE OR REPLACE `series_logs` SET `type` = ?,`condition` = ?,`timestamp` = ?,`title` = ?,`posterPath` = ?,`backdropPath` = ?,`parent_id` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`isBundled` = ? WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SeriesLog value) {
                if (value.type == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.type);
                }
                stmt.bindLong(2, value.condition);
                stmt.bindLong(3, value.timestamp);
                if (value.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.title);
                }
                if (value.posterPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.posterPath);
                }
                if (value.backdropPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.backdropPath);
                }
                if (value.parentId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.parentId);
                }
                stmt.bindLong(8, value.seasonNumber);
                stmt.bindLong(9, value.episodeNumber);
                stmt.bindLong(10, value.isBundled ? 1L : 0L);
                // Positions 11 and 12 feed the WHERE clause. For example, parentId "s1" with
                // condition 0 rewrites the rows where parent_id = 's1' and condition = 0, whatever
                // their season and episode.
                if (value.parentId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.parentId);
                }
                stmt.bindLong(12, value.condition);
            }
        };
    }

    @Override
    public void insert(SeriesLog log) {
        // Room rejects this blocking call inside a suspending transaction. If the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(log);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(SeriesLog log) {
        // Same transaction pattern as insert. A pair matching no row is not an error.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(log);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public SeriesLog findLog(String parentId, int condition) {
        // A null parentId is bound as NULL, and parent_id = NULL never matches, so the method then
        // returns null.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE parent_id = ? AND condition = ?", 2);
        if (parentId == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, parentId);
        }
        sql.bindLong(2, condition);
        this.database.assertNotSuspendingTransaction();
        SeriesLog seriesLog = null;
        Cursor c = DBUtil.query(this.database, sql, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws IllegalArgumentException.
            int typeColIndex = CursorUtil.getColumnIndexOrThrow(c, "type");
            int conditionColIndex = CursorUtil.getColumnIndexOrThrow(c, "condition");
            int timestampColIndex = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
            int titleColIndex = CursorUtil.getColumnIndexOrThrow(c, "title");
            int posterPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "posterPath");
            int backdropPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "backdropPath");
            int parentIdColIndex = CursorUtil.getColumnIndexOrThrow(c, "parent_id");
            int seasonNumberColIndex = CursorUtil.getColumnIndexOrThrow(c, "seasonNumber");
            int episodeNumberColIndex = CursorUtil.getColumnIndexOrThrow(c, "episodeNumber");
            int isBundledColIndex = CursorUtil.getColumnIndexOrThrow(c, "isBundled");
            // Only the first matching row is used. There is no ORDER BY, so when several episodes
            // share the pair, which row comes first is left to SQLite. No match returns null.
            if (c.moveToFirst()) {
                // Unlike MovieLog, SeriesLog takes type as its first constructor argument. The
                // stored isBundled integer becomes true for any non-zero value.
                seriesLog = new SeriesLog(c.getString(typeColIndex),c.getInt(seasonNumberColIndex), c.getInt(episodeNumberColIndex), c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex), c.getString(backdropPathColIndex), c.getString(parentIdColIndex), c.getInt(isBundledColIndex) != 0);
            }
        } finally {
            // The cursor and the pooled query are released even when mapping throws.
            c.close();
            sql.release();
        }
        return seriesLog;
    }

    @Override
    public List<SeriesLog> getAllLogs() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM series_logs", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(this.database, sql, false, null);

        List<SeriesLog> data;
        try {
            int typeColIndex = CursorUtil.getColumnIndexOrThrow(c, "type");
            int conditionColIndex = CursorUtil.getColumnIndexOrThrow(c, "condition");
            int timestampColIndex = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
            int titleColIndex = CursorUtil.getColumnIndexOrThrow(c, "title");
            int posterPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "posterPath");
            int backdropPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "backdropPath");
            int parentIdColIndex = CursorUtil.getColumnIndexOrThrow(c, "parent_id");
            int seasonNumberColIndex = CursorUtil.getColumnIndexOrThrow(c, "seasonNumber");
            int episodeNumberColIndex = CursorUtil.getColumnIndexOrThrow(c, "episodeNumber");
            int isBundledColIndex = CursorUtil.getColumnIndexOrThrow(c, "isBundled");

            // The list is presized from the row count. An empty table yields an empty list, not
            // null.
            data = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                SeriesLog seriesLog = new SeriesLog(
                        c.getString(typeColIndex),c.getInt(seasonNumberColIndex), c.getInt(episodeNumberColIndex), c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex), c.getString(backdropPathColIndex), c.getString(parentIdColIndex), c.getInt(isBundledColIndex) != 0);

                data.add(seriesLog);
            }

        } finally {
            c.close();
            sql.release();
        }
        return data;
    }

    @Override
    public void update(SeriesLog log) {
        // Commits only if the adapter returns normally. An exception skips
        // setTransactionSuccessful, so the update is rolled back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(log);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Every log of one series.
     */
    @Override
    public List<SeriesLog> findLogsFor(String parentId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE parent_id = ?", 1);
        // parentId must not be null: it is bound without the null check that findLog has, and
        // bindString rejects null.
        sql.bindString(1, parentId);
        this.database.assertNotSuspendingTransaction();
        try {
            // SeriesLogListQuery runs the query synchronously and closes its cursor, but it
            // releases the pooled query only in its finalize, so the query is not back in the pool
            // when this method returns. Checked exceptions come back wrapped in a
            // RuntimeException.
            return new SeriesLogListQuery(this, sql).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
