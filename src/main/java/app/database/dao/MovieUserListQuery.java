/*
 * Runs a bound query against the DAO's database handle and turns each row's id and item_count
 * columns into UserListModel objects. They are returned in a list presized to the row count. The
 * cursor is closed after every call, but the pooled query is released only in finalize, when this
 * object is garbage-collected.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.model.UserList;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MovieUserListQuery implements Callable<java.util.List<UserList>> {

    public final MovieDataRecordDaoImpl database;
    public final RoomSQLiteQuery query;

    public MovieUserListQuery(MovieDataRecordDaoImpl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public List<UserList> call() throws Exception {
        Cursor cursor = DBUtil.query(database.__db, query, false, null);
        List<UserList> data;
        try {
            int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int colItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
            data = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UserList list = new UserListModel(cursor.getString(colId));
                list.setItemCount(cursor.getInt(colItemCount));
                data.add(list);
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Because release waits for finalization, the query stays bound until then, and call() can run
     * it again.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
