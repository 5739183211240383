/*
 * Returns, on each call, the first result column of every row of a prepared query as a list of
 * strings in cursor order, the same steps RecordListIdQuery takes but reading the database from a
 * SeriesRecordDaoImpl.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StringColumnQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final SeriesRecordDaoImpl database;

    public StringColumnQuery(SeriesRecordDaoImpl database, RoomSQLiteQuery statement) {
        this.database = database;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    public Object call() throws Exception {
        // The query runs on the database field of the given SeriesRecordDaoImpl; the statement is
        // not released here, only in finalize, so it stays bound after call returns.
        final Cursor _cursor = DBUtil.query(database.database, statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String item;
                item = _cursor.getString(0);
                _result.add(item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
