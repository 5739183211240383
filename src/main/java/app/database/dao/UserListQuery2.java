package app.database.dao;

import android.database.Cursor;

import a.a.a.b.a_2;
import app.model.UserList;
import b.v.k;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Turns each row into a UserListModel with only id and item_count set.
 */
public class UserListQuery2 implements Callable<java.util.List<UserList>> {

    public final MovieDataRecordDaoImpl database;
    public final k query;

    public UserListQuery2(MovieDataRecordDaoImpl database, k query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public List<UserList> call() throws Exception {
        Cursor cursor = b.v.q.b_2.a(database.__db, query, false, null);
        List<UserList> data;
        try {
            int colId = a_2.a(cursor, "id");
            int colItemCount = a_2.a(cursor, "item_count");
            data = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UserList list = new UserListModel(cursor.getString(colId));
                // item_count is set after construction because the UserListModel constructor only
                // takes the id.
                list.setItemCount(cursor.getInt(colItemCount));
                data.add(list);
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * The query object is released only when this callable is garbage-collected.
     */
    @Override
    public void finalize() {
        query.h();
    }
}
