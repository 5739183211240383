package app.database.dao;

import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import a.a.a.b.a_2;
import b.v.b_2;
import b.v.c_2;
import b.v.i;
import b.v.k;
import b.x.a.f.f_2;

import com.raltaren.onmywatch.models.MovieLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie logs share the series log layout but have no season, episode or isBundled columns.
 */
@SuppressWarnings("unchecked")
public final class MovieLogDaoImpl implements MovieLogDao {
    public final i database;
    public final c_2<MovieLog> insertAdapter;
    public final b_2<MovieLog> deleteAdapter;
    public final b_2<MovieLog> updateAdapter;

    public MovieLogDaoImpl(i database) {
        this.database = database;
        this.insertAdapter = new c_2<MovieLog>(database) {
            @Override
            public String b() {
                // The bind order below must follow this column list. OR REPLACE overwrites a row
                // that clashes on a unique key.
                return "INSERT OR REPLACE INTO `movie_logs` (`type`,`condition`,`timestamp`,`title`,`posterPath`,`backdropPath`,`parent_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, MovieLog value) {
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
            }
        };

        this.deleteAdapter = new b_2<MovieLog>(database) {
            @Override
            public String b() {
                return "DELETE FROM `movie_logs` WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void a(f_2 stmt, MovieLog value) {
                if (value.parentId == null) {
                    stmt.c.bindNull(1);
                } else {
                    stmt.c.bindString(1, value.parentId);
                }
                stmt.c.bindLong(2, value.condition);
            }
        };

        this.updateAdapter = new b_2<MovieLog>(database) {
            @Override
            public String b() {
                // The WHERE clause uses the log's own parent_id and condition, so only a row with
                // unchanged keys is updated.
                return "UPDATE OR REPLACE `movie_logs` SET `type` = ?,`condition` = ?,`timestamp` = ?,`title` = ?,`posterPath` = ?,`backdropPath` = ?,`parent_id` = ? WHERE `parent_id` = ? AND `condition` = ?";
            }

            @Override
            public void a(f_2 stmt, MovieLog value) {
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
                // Parameters 8 and 9 repeat parameters 7 and 2 for the WHERE clause.
                if (value.parentId == null) {
                    stmt.c.bindNull(8);
                } else {
                    stmt.c.bindString(8, value.parentId);
                }
                stmt.c.bindLong(9, value.condition);
            }
        };
    }

    public void insert(MovieLog log) {
        // Begin, run and mark-success happen inside try. f() runs in finally even if the delete
        // throws.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.a(log);
            this.database.i();
        } finally {
            this.database.f();
        }
    }

    public void delete(MovieLog log) {
        this.database.b();
        this.database.c();
        try {
            this.deleteAdapter.a(log);
            this.database.i();
        } finally {
            this.database.f();
        }
    }

    /**
     * Gives the first row matching both keys, or null. A null parentId never matches.
     */
    public MovieLog findLog(String parentId, int condition) {
        // SQLite table names are case-insensitive, so "Movie_logs" resolves to movie_logs.
        k sql = k.a("SELECT * FROM Movie_logs WHERE parent_id = ? AND condition = ?", 2);
        if (parentId == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, parentId);
        }
        sql.bindLong(2, condition);
        this.database.b();
        MovieLog movieLog = null;
        Cursor c = b.v.q.b_2.a(this.database, sql, false, null);
        try {
            int typeColIndex = a_2.a(c, "type");
            int conditionColIndex = a_2.a(c, "condition");
            int timestampColIndex = a_2.a(c, "timestamp");
            int titleColIndex = a_2.a(c, "title");
            int posterPathColIndex = a_2.a(c, "posterPath");
            int backdropPathColIndex = a_2.a(c, "backdropPath");
            int parentIdColIndex = a_2.a(c, "parent_id");
            if (c.moveToFirst()) {
                movieLog = new MovieLog(c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex),
                        c.getString(backdropPathColIndex), c.getString(parentIdColIndex));
                // type is not a constructor argument, so it is assigned after construction.
                movieLog.type = c.getString(typeColIndex);
            }
        } finally {
            c.close();
            // Both cursor and statement are released whether or not reading succeeds.
            sql.h();
        }
        return movieLog;
    }

    /**
     * Returns every movie log. An empty table gives an empty list.
     */
    public List<MovieLog> getAllLogs() {
        k sql = k.a("SELECT * FROM movie_logs", 0);
        this.database.b();
        Cursor c = b.v.q.b_2.a(this.database, sql, false, null);

        List<MovieLog> data;
        try {
            int typeColIndex = a_2.a(c, "type");
            int conditionColIndex = a_2.a(c, "condition");
            int timestampColIndex = a_2.a(c, "timestamp");
            int titleColIndex = a_2.a(c, "title");
            int posterPathColIndex = a_2.a(c, "posterPath");
            int backdropPathColIndex = a_2.a(c, "backdropPath");
            int parentIdColIndex = a_2.a(c, "parent_id");

            data = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                MovieLog log = new MovieLog(c.getInt(conditionColIndex), c.getLong(timestampColIndex),
                        c.getString(titleColIndex), c.getString(posterPathColIndex),
                        c.getString(backdropPathColIndex), c.getString(parentIdColIndex));
                // Set separately because the MovieLog constructor does not take type.
                log.type = c.getString(typeColIndex);
                data.add(log);
            }

        } finally {
            c.close();
            sql.h();
        }
        return data;
    }

    public void update(MovieLog log) {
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
     * Every log of one movie.
     */
    public ArrayList<MovieLog> findLogsByMediaId(String parentId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE parent_id = ?", 1);
        sql.bindString(1, parentId);
        this.database.b();
        try {
            return (ArrayList<MovieLog>) new MovieLogCallableA(this, sql).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
