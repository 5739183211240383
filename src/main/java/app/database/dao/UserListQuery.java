/*
 * Runs a prepared query and maps each row's id and item_count columns to a UserListModel,
 * returning them as a List<UserList> typed as Object. The statement is run through the database
 * field of the given SeriesRecordDaoImpl; call closes its cursor, and finalize releases the
 * statement.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltaren.onmywatch.models.UserListModel;

import app.model.UserList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserListQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final SeriesRecordDaoImpl database;

    public UserListQuery(SeriesRecordDaoImpl database, RoomSQLiteQuery statement) {
        this.database = database;
        this.statement = statement;
    }

    @Override
    public void finalize() {
        statement.release();
    }

    @Override
    public Object call() throws Exception {
        final Cursor _cursor = DBUtil.query(database.database, statement, false, null);
        try {
            // Both columns must be in the result, or getColumnIndexOrThrow throws before any row
            // is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
            final List<UserList> _result = new ArrayList<UserList>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserList _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                // Only the id goes to the constructor; the item count is applied afterwards
                // through setItemCount.
                _item = new UserListModel(_tmpId);
                final int _tmpItemCount;
                _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
                _item.setItemCount(_tmpItemCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
