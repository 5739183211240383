/*
 * Runs a bound Room query against the database held by a SeriesDaoImpl and returns one nullable
 * Integer. It is a Callable, so the same instance can be run again for as long as it lives.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class IntQuery implements Callable<Integer> {
    public final SeriesDaoImpl database;
    public final RoomSQLiteQuery query;
    public IntQuery(final SeriesDaoImpl database, final RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    /**
     * The pooled query is released only when this object is garbage-collected. Until then call()
     * can run it any number of times.
     */
    @Override
    public void finalize() {
        query.release();
    }

    // Reads the first column of the first row, or null when there is no row or the value is NULL
    @Override
    public Integer call() throws Exception {
        // Only the cursor is closed in finally. The query stays bound for the next call.
        Cursor _cursor = DBUtil.query(database.__db, query, false, null);
        try {
            Integer _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
