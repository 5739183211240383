package app.database.dao;

import android.database.Cursor;

import com.raltaren.onmywatch.models.UserListModel;

import app.model.UserList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable that turns each row into a UserListModel carrying its id and item count.
 */
public class UserListQuery implements Callable {
    public final b.v.k statement;
    public final SeriesRecordDaoImpl database;

    public UserListQuery(SeriesRecordDaoImpl database, b.v.k statement) {
        this.database = database;
        this.statement = statement;
    }

    /**
     * Releasing the statement only at garbage collection keeps it valid for repeated calls.
     */
    @Override
    public void finalize() {
        statement.h();
    }

    @Override
    public Object call() throws Exception {
        final Cursor _cursor = b.v.q.b_2.a(database.database, statement, false, null);
        try {
            final int _cursorIndexOfId = a.a.a.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfItemCount = a.a.a.b.a_2.a(_cursor, "item_count");
            final List<UserList> _result = new ArrayList<UserList>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserList _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                // The item count is set after construction since the constructor takes only the
                // id.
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
