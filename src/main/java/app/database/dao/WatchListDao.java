package app.database.dao;

import android.database.Cursor;

import app.model.UserList;
import com.raltaren.onmywatch.models.WatchListModel;

/**
 * Reads and writes rows of the watch_lists table, where a list's name is stored as its id.
 */
public final class WatchListDao implements WatchListQueries {
    public final b.v.i __db;
    public final b.v.c_2<WatchListModel> __insertionAdapterOfWatchListModel;
    public final b.v.b_2<WatchListModel> __updateAdapterOfWatchListModel;

    public WatchListDao(b.v.i __db) {
        this.__db = __db;
        // Binds name then item count, matching the two placeholders in the INSERT.
        __insertionAdapterOfWatchListModel = new b.v.c_2(__db) {
            @Override
            public void a(b.x.a.f.f_2 statement, Object o) {
                UserList watchList = (WatchListModel) o;
                if (watchList.getName() == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindString(1, watchList.getName());
                }
                statement.c.bindLong(2, watchList.getItemCount());
            }

            @Override
            public String b() {
                // ABORT makes inserting an existing id fail instead of overwriting it.
                return "INSERT OR ABORT INTO `watch_lists` (`id`,`item_count`) VALUES (?,?)";
            }
        };
        // The name is bound both as the new id and as the WHERE key, so this update never renames
        // a list.
        __updateAdapterOfWatchListModel = new b.v.b_2(__db) {
            @Override
            public void a(b.x.a.f.f_2 statement, Object o) {
                UserList watchList = (WatchListModel) o;
                if (watchList.getName() == null) {
                    statement.c.bindNull(1);
                } else {
                    statement.c.bindString(1, watchList.getName());
                }
                statement.c.bindLong(2, watchList.getItemCount());
                // The old id is bound again for the WHERE clause
                if (watchList.getName() == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindString(3, watchList.getName());
                }
            }

            @Override
            public String b() {
                // REPLACE lets the update overwrite a row that already holds the target id.
                return "UPDATE OR REPLACE `watch_lists` SET `id` = ?,`item_count` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Returns null when no row has this id; a null id is bound as NULL, and "id = NULL" matches
     * nothing.
     */
    public WatchListModel findById(String id) {
        b.v.k statement = b.v.k.a("SELECT * FROM watch_lists WHERE id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        // Checked before the read begins.
        __db.b();
        WatchListModel watchList = null;
        Cursor cursor = b.v.q.b_2.a(__db, statement, false, null);
        try {
            int indexOfId = a.a.a.b.a_2.a(cursor, "id");
            int indexOfItemCount = a.a.a.b.a_2.a(cursor, "item_count");
            if (cursor.moveToFirst()) {
                watchList = new WatchListModel(cursor.getString(indexOfId));
                watchList.setItemCount(cursor.getInt(indexOfItemCount));
            }
        } finally {
            cursor.close();
            // The statement is released together with the cursor, even if reading throws.
            statement.h();
        }
        return watchList;
    }

    public void insert(WatchListModel watchList) {
        __db.b();
        // The write runs in a transaction; it is committed only when marked successful, and always
        // ended in finally.
        __db.c();
        try {
            __insertionAdapterOfWatchListModel.a(watchList);
            __db.i();
        } finally {
            __db.f();
        }
    }

    public void update(WatchListModel watchList) {
        __db.b();
        __db.c();
        try {
            __updateAdapterOfWatchListModel.a(watchList);
            __db.i();
        } finally {
            __db.f();
        }
    }
}
