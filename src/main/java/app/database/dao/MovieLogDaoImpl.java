/*
 * Implements movie log storage on a Room database by hand. The constructor builds three statement
 * adapters once, and they bind a MovieLog's fields into INSERT, DELETE and UPDATE statements. Each
 * write method wraps its adapter call in a transaction. Reads acquire a pooled RoomSQLiteQuery,
 * bind the arguments, open a cursor and map columns by name into MovieLog objects, then close the
 * cursor and release the query in finally blocks. Delete and update both find the row by the pair
 * parent_id and condition, so that pair is the row's identity for those calls.
 */
package app.database.dao;

import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltaren.onmywatch.models.MovieLog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MovieLogDaoImpl implements MovieLogDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<MovieLog> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<MovieLog> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<MovieLog> updateAdapter;

    public MovieLogDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means that if the new row clashes with an existing row on a unique or
        // primary key, SQLite deletes the old row and inserts this one instead of failing.
        this.insertAdapter = new EntityInsertionAdapter<MovieLog>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `movie_logs` (`type`,`condition`,`timestamp`,`title`,`posterPath`,`backdropPath`,`parent_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieLog value) {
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
            }
        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MovieLog>(database) {
            @Override
            public String createQuery() {
                // Removes every row whose parent_id and condition equal the given log's. The log's
                // other fields are ignored, so a log carrying only these two values is enough.
                return "DELETE FROM `movie_logs` WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieLog value) {
                if (value.parentId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.parentId);
                }
                stmt.bindLong(2, value.condition);
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MovieLog>(database) {
            @Override
            public String createQuery() {
                // SET and WHERE both take parent_id and condition from the same object, so the row
                // changed is the one already holding those values. OR REPLACE removes any other
                // row that the new values would clash with on a unique key.
                return "UPDATE OR REPLACE `movie_logs` SET `type` = ?,`condition` = ?,`timestamp` = ?,`title` = ?,`posterPath` = ?,`backdropPath` = ?,`parent_id` = ? WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MovieLog value) {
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
                // Positions 8 and 9 feed the WHERE clause. For example, a log with parentId "m1"
                // and condition 2 rewrites only the row where parent_id = 'm1' and condition = 2.
                if (value.parentId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.parentId);
                }
                stmt.bindLong(9, value.condition);
            }
        };
    }

    public void insert(MovieLog log) {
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

    public void delete(MovieLog log) {
        // Same transaction pattern as insert. A pair that matches no row changes nothing and is
        // not an error.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(log);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public MovieLog findLog(String parentId, int condition) {
        // SQLite matches table names case-insensitively, so Movie_logs reads the movie_logs table.
        // The second argument is the number of bind slots.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Movie_logs WHERE parent_id = ? AND condition = ?", 2);
        // A null parentId is bound as NULL, and parent_id = NULL is never true in SQL, so a null
        // id always yields null here.
        if (parentId == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, parentId);
        }
        sql.bindLong(2, condition);
        this.database.assertNotSuspendingTransaction();
        MovieLog movieLog = null;
        Cursor c = DBUtil.query(this.database, sql, false, null);
        try {
            // Indexes are resolved by name, so the column order of SELECT * does not matter. A
            // missing column throws IllegalArgumentException.
            int typeColIndex = CursorUtil.getColumnIndexOrThrow(c, "type");
            int conditionColIndex = CursorUtil.getColumnIndexOrThrow(c, "condition");
            int timestampColIndex = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
            int titleColIndex = CursorUtil.getColumnIndexOrThrow(c, "title");
            int posterPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "posterPath");
            int backdropPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "backdropPath");
            int parentIdColIndex = CursorUtil.getColumnIndexOrThrow(c, "parent_id");
            // Only the first matching row is read, and no match returns null. type is assigned
            // after construction because the constructor takes no type argument.
            if (c.moveToFirst()) {
                movieLog = new MovieLog(c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex),
                        c.getString(backdropPathColIndex), c.getString(parentIdColIndex));
                movieLog.type = c.getString(typeColIndex);
            }
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the query goes back to the
            // pool.
            c.close();
            sql.release();
        }
        return movieLog;
    }

    public List<MovieLog> getAllLogs() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(this.database, sql, false, null);

        List<MovieLog> data;
        try {
            int typeColIndex = CursorUtil.getColumnIndexOrThrow(c, "type");
            int conditionColIndex = CursorUtil.getColumnIndexOrThrow(c, "condition");
            int timestampColIndex = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
            int titleColIndex = CursorUtil.getColumnIndexOrThrow(c, "title");
            int posterPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "posterPath");
            int backdropPathColIndex = CursorUtil.getColumnIndexOrThrow(c, "backdropPath");
            int parentIdColIndex = CursorUtil.getColumnIndexOrThrow(c, "parent_id");

            // The list is presized from the row count. An empty table gives an empty list, never
            // null.
            data = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                MovieLog log = new MovieLog(c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex),
                        c.getString(backdropPathColIndex), c.getString(parentIdColIndex));
                log.type = c.getString(typeColIndex);
                data.add(log);
            }

        } finally {
            c.close();
            sql.release();
        }
        return data;
    }

    public void update(MovieLog log) {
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
     * Every log of one movie.
     */
    public ArrayList<MovieLog> findLogsByMediaId(String parentId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE parent_id = ?", 1);
        // parentId must not be null: unlike findLog, it is bound without a null check, and
        // bindString rejects null.
        sql.bindString(1, parentId);
        this.database.assertNotSuspendingTransaction();
        try {
            // The query runs synchronously through MovieLogListQuery, and its result is cast to
            // ArrayList. Any checked exception from call() is rethrown wrapped in a
            // RuntimeException.
            return (ArrayList<MovieLog>) new MovieLogListQuery(this, sql).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
