/*
 * Collects the first result column of every row of a prepared query as strings, in cursor order,
 * running it on the database held by the given MovieDataRecordDaoImpl. Each call closes its
 * cursor, while the statement is released only in finalize.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordListIdQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final MovieDataRecordDaoImpl dao;

    public RecordListIdQuery(MovieDataRecordDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    public Object call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String item;
                // Column 0 is whatever the statement selects first, so the query must put the
                // wanted value in its first column.
                item = _cursor.getString(0);
                _result.add(item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
