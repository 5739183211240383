/*
 * Runs one Room query on the database held by a MovieDaoImpl and yields the first column of its
 * first row as an Integer; the query is released only in finalize, so call can be repeated until
 * then.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class FirstIntQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final MovieDaoImpl database;

    public FirstIntQuery(MovieDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.database = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = DBUtil.query(this.database.database, this.query, false, null);
        try {
            Integer genreId;
            // Zero rows or a SQL NULL in that column both give null rather than 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                genreId = cursor.getInt(0);
                return genreId;
            }
            genreId = null;
            return genreId;
        }

        finally {
            cursor.close();
        }
    }
}
