/*
 * Finds, inserts and updates watch lists in the watch_lists table, where each row stores a list
 * name in the id column and an item count. Both writes use Room adapters built once in the
 * constructor and run inside a transaction that commits only when the adapter call returns
 * normally. findById binds its argument to a pooled query, reads at most one row, then closes the
 * cursor and releases the query in finally.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.UserList;
import com.raltaren.onmywatch.models.WatchListModel;

public final class WatchListDao implements WatchListQueries {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<WatchListModel> __insertionAdapterOfWatchListModel;
    public final EntityDeletionOrUpdateAdapter<WatchListModel> __updateAdapterOfWatchListModel;

    public WatchListDao(RoomDatabase __db) {
        this.__db = __db;
        // Binds the list's name as id and its item count as item_count. The getters are reached
        // through the UserList type the model is cast to.
        __insertionAdapterOfWatchListModel = new EntityInsertionAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UserList watchList = (WatchListModel) o;
                if (watchList.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, watchList.getName());
                }
                statement.bindLong(2, watchList.getItemCount());
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `watch_lists` (`id`,`item_count`) VALUES (?,?)";
            }
        };
        // Updates the row whose id equals the list's name. Because parameter 3 holds the same name
        // as parameter 1, the id stays unchanged and only item_count is rewritten. OR REPLACE
        // means that if the new values break a uniqueness constraint, SQLite deletes the
        // conflicting row instead of failing.
        __updateAdapterOfWatchListModel = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UserList watchList = (WatchListModel) o;
                if (watchList.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, watchList.getName());
                }
                statement.bindLong(2, watchList.getItemCount());
                // The old id is bound again for the WHERE clause
                if (watchList.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, watchList.getName());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `watch_lists` SET `id` = ?,`item_count` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Returns the list whose id equals the argument, or null when no row matches; a null id binds
     * NULL and so never matches.
     */
    public WatchListModel findById(String id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM watch_lists WHERE id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        WatchListModel watchList = null;
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
            if (cursor.moveToFirst()) {
                // The constructor takes only the id, so the item count is set afterwards from the
                // same row.
                watchList = new WatchListModel(cursor.getString(indexOfId));
                watchList.setItemCount(cursor.getInt(indexOfItemCount));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return watchList;
    }

    public void insert(WatchListModel watchList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWatchListModel.insert(watchList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * If no row has the list's name, the update changes zero rows and raises no error.
     */
    public void update(WatchListModel watchList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfWatchListModel.handle(watchList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
