package app.database.dao;

import android.database.Cursor;

import a.a.a.b.a_2;
import b.v.b_2;
import b.v.c_2;
import b.v.i;
import b.v.k;
import b.x.a.f.f_2;

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every statement binds values by position, so the bind index in each adapter must match the order
 * of the "?" placeholders in its SQL string.
 */
@SuppressWarnings("unchecked")
public final class SeriesLogDaoImpl implements SeriesLogDao {
    /**
     * All adapters and queries in this class run against this one instance.
     */
    public final i database;
    public final c_2<SeriesLog> insertAdapter;
    public final b_2<SeriesLog> deleteAdapter;
    public final b_2<SeriesLog> updateAdapter;

    public SeriesLogDaoImpl(i database) {
        this.database = database;
        // Column order here is the order the adapter binds below. Adding a column means changing
        // both the column list and the binds.
        this.insertAdapter = new c_2<SeriesLog>(database) {
            @Override
            public String b() {
                // INSERT OR REPLACE means a row that clashes on a unique key is replaced rather
                // than raising an error.
                return "INSERT OR REPLACE INTO `series_logs` (`type`,`condition`,`timestamp`,`title`,`posterPath`,`backdropPath`,`parent_id`,`seasonNumber`,`episodeNumber`,`isBundled`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, SeriesLog value) {
                if (value.type == null) {
                    stmt.c.bindNull(1);
                } else {
                    stmt.c.bindString(1, value.type);
                }
                stmt.c.bindLong(2, value.condition);
                stmt.c.bindLong(3, value.timestamp);
                if (value.title == null) {
                    stmt.c.bindNull(4);
                } else {
                    stmt.c.bindString(4, value.title);
                }
                if (value.posterPath == null) {
                    stmt.c.bindNull(5);
                } else {
                    stmt.c.bindString(5, value.posterPath);
                }
                if (value.backdropPath == null) {
                    stmt.c.bindNull(6);
                } else {
                    stmt.c.bindString(6, value.backdropPath);
                }
                if (value.parentId == null) {
                    stmt.c.bindNull(7);
                } else {
                    stmt.c.bindString(7, value.parentId);
                }
                stmt.c.bindLong(8, value.seasonNumber);
                stmt.c.bindLong(9, value.episodeNumber);
                // The boolean is stored as 1 or 0. The readers below treat any non-zero value as
                // true.
                stmt.c.bindLong(10, value.isBundled ? 1L : 0L);
            }
        };

        // The row is matched on parent_id plus condition. Other fields of the passed log are
        // ignored.
        this.deleteAdapter = new b_2<SeriesLog>(database) {
            @Override
            public String b() {
                return "DELETE FROM `series_logs` WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void a(f_2 stmt, SeriesLog value) {
                // A null parentId binds NULL, and "parent_id = NULL" matches no row in SQL, so
                // such a log deletes nothing.
                if (value.parentId == null) {
                    stmt.c.bindNull(1);
                } else {
                    stmt.c.bindString(1, value.parentId);
                }
                stmt.c.bindLong(2, value.condition);
            }
        };

        this.updateAdapter = new b_2<SeriesLog>(database) {
            @Override
            public String b() {
                // The WHERE clause reuses the new parent_id and condition. A row is only updated
                // when those two values are unchanged, and OR REPLACE replaces any row a changed
                // key would clash with.
                return "UPDATE OR REPLACE `series_logs` SET `type` = ?,`condition` = ?,`timestamp` = ?,`title` = ?,`posterPath` = ?,`backdropPath` = ?,`parent_id` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`isBundled` = ? WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void a(f_2 stmt, SeriesLog value) {
                if (value.type == null) {
                    stmt.c.bindNull(1);
                } else {
                    stmt.c.bindString(1, value.type);
                }
                stmt.c.bindLong(2, value.condition);
                stmt.c.bindLong(3, value.timestamp);
                if (value.title == null) {
                    stmt.c.bindNull(4);
                } else {
                    stmt.c.bindString(4, value.title);
                }
                if (value.posterPath == null) {
                    stmt.c.bindNull(5);
                } else {
                    stmt.c.bindString(5, value.posterPath);
                }
                if (value.backdropPath == null) {
                    stmt.c.bindNull(6);
                } else {
                    stmt.c.bindString(6, value.backdropPath);
                }
                if (value.parentId == null) {
                    stmt.c.bindNull(7);
                } else {
                    stmt.c.bindString(7, value.parentId);
                }
                stmt.c.bindLong(8, value.seasonNumber);
                stmt.c.bindLong(9, value.episodeNumber);
                stmt.c.bindLong(10, value.isBundled ? 1L : 0L);
                // Parameters 11 and 12 feed the WHERE clause. They deliberately repeat parameters
                // 7 and 2.
                if (value.parentId == null) {
                    stmt.c.bindNull(11);
                } else {
                    stmt.c.bindString(11, value.parentId);
                }
                stmt.c.bindLong(12, value.condition);
            }
        };
    }

    @Override
    public void insert(SeriesLog log) {
        // The insert runs inside begin/commit/end calls. f() is in the finally block, so it still
        // runs when the insert throws; in that case i() is skipped.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(log);
            this.database.i();
        } finally {
            this.database.f();
        }
    }

    @Override
    public void delete(SeriesLog log) {
        // Same wrapping as insert, with only the delete adapter in between.
        this.database.b();
        this.database.c();
        try {
            this.deleteAdapter.a(log);
            this.database.i();
        } finally {
            this.database.f();
        }
    }

    @Override
    public SeriesLog findLog(String parentId, int condition) {
        k sql = k.a("SELECT * FROM series_logs WHERE parent_id = ? AND condition = ?", 2);
        if (parentId == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, parentId);
        }
        sql.bindLong(2, condition);
        this.database.b();
        SeriesLog seriesLog = null;
        // Both the cursor and the statement are released in finally, so a failure while reading
        // rows does not leak them.
        Cursor c = b.v.q.b_2.a(this.database, sql, false, null);
        try {
            int typeColIndex = a_2.a(c, "type");
            int conditionColIndex = a_2.a(c, "condition");
            int timestampColIndex = a_2.a(c, "timestamp");
            int titleColIndex = a_2.a(c, "title");
            int posterPathColIndex = a_2.a(c, "posterPath");
            int backdropPathColIndex = a_2.a(c, "backdropPath");
            int parentIdColIndex = a_2.a(c, "parent_id");
            int seasonNumberColIndex = a_2.a(c, "seasonNumber");
            int episodeNumberColIndex = a_2.a(c, "episodeNumber");
            int isBundledColIndex = a_2.a(c, "isBundled");
            // Only the first row is read. Further rows matching the same parentId and condition
            // are ignored.
            if (c.moveToFirst()) {
                // The SeriesLog constructor takes seasonNumber and episodeNumber before condition,
                // which is not the table's column order, so keep arguments paired by name.
                seriesLog = new SeriesLog(c.getString(typeColIndex),c.getInt(seasonNumberColIndex), c.getInt(episodeNumberColIndex), c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex), c.getString(backdropPathColIndex), c.getString(parentIdColIndex), c.getInt(isBundledColIndex) != 0);
            }
        } finally {
            c.close();
            sql.h();
        }
        return seriesLog;
    }

    @Override
    public List<SeriesLog> getAllLogs() {
        k sql = k.a("SELECT * FROM series_logs", 0);
        this.database.b();
        Cursor c = b.v.q.b_2.a(this.database, sql, false, null);

        List<SeriesLog> data;
        try {
            int typeColIndex = a_2.a(c, "type");
            int conditionColIndex = a_2.a(c, "condition");
            int timestampColIndex = a_2.a(c, "timestamp");
            int titleColIndex = a_2.a(c, "title");
            int posterPathColIndex = a_2.a(c, "posterPath");
            int backdropPathColIndex = a_2.a(c, "backdropPath");
            int parentIdColIndex = a_2.a(c, "parent_id");
            int seasonNumberColIndex = a_2.a(c, "seasonNumber");
            int episodeNumberColIndex = a_2.a(c, "episodeNumber");
            int isBundledColIndex = a_2.a(c, "isBundled");

            // The list is presized to the row count, so no resizing happens while it fills.
            data = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                SeriesLog seriesLog = new SeriesLog(
                        c.getString(typeColIndex),c.getInt(seasonNumberColIndex), c.getInt(episodeNumberColIndex), c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex), c.getString(backdropPathColIndex), c.getString(parentIdColIndex), c.getInt(isBundledColIndex) != 0);

                data.add(seriesLog);
            }

        } finally {
            c.close();
            sql.h();
        }
        return data;
    }

    @Override
    public void update(SeriesLog log) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.a(log);
            this.database.i();
        } finally {
            this.database.f();
        }
    }

    /**
     * Every log of one series.
     */
    @Override
    public List<SeriesLog> findLogsFor(String parentId) {
        k sql = k.a("SELECT * FROM series_logs WHERE parent_id = ?", 1);
        sql.bindString(1, parentId);
        this.database.b();
        try {
            return new SeriesLogListQuery(this, sql).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
