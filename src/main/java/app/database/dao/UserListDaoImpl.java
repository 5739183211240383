/*
 * Manages the user_lists table, whose id column holds each list's name and whose item_count holds
 * its size. When a list is deleted, its entries in movie_data_records and series_data_records go
 * with it. Writes use adapters built in the constructor, each wrapped in a transaction, and getAll
 * reads once and releases its query at once. observeAll and search instead return LiveData that
 * re-runs the same bound query whenever user_lists is invalidated. Their queries therefore stay
 * acquired and are released only when the callable is finalized.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserListDaoImpl implements UserListDao {
    public final RoomDatabase database;

    // INSERT OR ABORT means that adding a list whose name clashes with an existing id on a unique
    // key throws, and insert's transaction then rolls back.
    public final EntityInsertionAdapter<UserListModel> __insertionAdapterOfUserListModel;

    public final EntityDeletionOrUpdateAdapter<UserListModel> __deletionAdapterOfUserListModel;

    // The name fills both the new id and the WHERE id, so this rewrites item_count of the matching
    // list and cannot rename it.
    public final EntityDeletionOrUpdateAdapter<UserListModel> __updateAdapterOfUserListModel;

    public UserListDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfUserListModel = new EntityInsertionAdapter<UserListModel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `user_lists` (`id`,`item_count`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             UserListModel value) {
                // A null name is bound as SQL NULL, so both placeholders are always bound.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getItemCount());
            }
        };
        this.__deletionAdapterOfUserListModel = new EntityDeletionOrUpdateAdapter<UserListModel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user_lists` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             UserListModel value) {
                // With a null name, the WHERE id = NULL test is never true, so nothing is deleted.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
            }
        };
        this.__updateAdapterOfUserListModel = new EntityDeletionOrUpdateAdapter<UserListModel>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `user_lists` SET `id` = ?,`item_count` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                             UserListModel value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getItemCount());
                // This placeholder is the WHERE key, the same name bound to the first placeholder.
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
            }
        };
    }

    public void insert(UserListModel userListModel) {
        database.assertNotSuspendingTransaction();
        // Commits only if the adapter returns normally. A clashing name throws past
        // setTransactionSuccessful, and the transaction rolls back.
        database.beginTransaction();
        try {
            __insertionAdapterOfUserListModel.insert(userListModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(UserListModel userListModel) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All three deletes share this transaction, so either the list and its records all go
            // or, on a failure, none do.
            __deletionAdapterOfUserListModel.handle(userListModel);
            // The list's titles go with it, so a later list of the same name starts empty.
            Object[] listId = {userListModel.getName()};
            // execSQL binds the name in listId to the single placeholder; a name that matches no
            // list_id deletes nothing.
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `movie_data_records` WHERE `list_id` = ?", listId);
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `series_data_records` WHERE `list_id` = ?", listId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<UserListModel> getAll() {
        final String _sql = "SELECT * FROM user_lists";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
            // An empty table gives an empty list.
            final List<UserListModel> _result = new ArrayList<UserListModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserListModel _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfId);
                // Each row becomes a UserListModel built from the id column, with item_count
                // applied afterwards through the setter.
                _item = new UserListModel(_tmpName);
                final int _tmpItemCount;
                _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
                _item.setItemCount(_tmpItemCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public LiveData<List<UserListModel>> observeAll() {
        final String _sql = "SELECT * FROM user_lists";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room re-runs the callable whenever user_lists changes, and false means it is not run
        // inside a transaction. The statement is bound once here and reused by every re-run.
        return database.getInvalidationTracker().createLiveData(new String[] {"user_lists"}, false, new Callable<List<UserListModel>>() {
            @Override
            public List<UserListModel> call() throws Exception {
                // Each run opens and closes its own cursor but never releases the shared
                // statement.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                    final List<UserListModel> _result = new ArrayList<UserListModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final UserListModel _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfId);
                        _item = new UserListModel(_tmpName);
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

            @Override
            public void finalize() {
                // The statement goes back to the pool only when the callable is collected.
                _statement.release();
            }
        });
    }

    public LiveData<List<UserListModel>> search(String q1, String q2, String q3, String q4, String q5,
                                                String q6, String q7) {
        // Every term must occur somewhere in id: each placeholder is wrapped in % wildcards and
        // the seven tests are joined with AND. SQLite's LIKE ignores ASCII case, so for id
        // Watchlist the terms watch and list both match, but any one term absent from the name
        // drops the row. A % or _ inside a term acts as a LIKE wildcard. A null term makes its
        // test NULL, so no row matches.
        final String _sql = "SELECT * FROM user_lists WHERE "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%' AND "
                + "id LIKE '%'||?||'%'"
                + "";
        // 7 matches the placeholders above; they are bound in order, q1 first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (q1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q1);
        }
        _argIndex = 2;
        if (q2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q2);
        }
        _argIndex = 3;
        if (q3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q3);
        }
        _argIndex = 4;
        if (q4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q4);
        }
        _argIndex = 5;
        if (q5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q5);
        }
        _argIndex = 6;
        if (q6 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q6);
        }
        _argIndex = 7;
        if (q7 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q7);
        }
        // Bound once, so every refresh after a user_lists change runs the same seven terms.
        return database.getInvalidationTracker().createLiveData(new String[] {"user_lists"}, false, new Callable<List<UserListModel>>() {
            @Override
            public List<UserListModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
                    final List<UserListModel> _result = new ArrayList<UserListModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final UserListModel _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfId);
                        _item = new UserListModel(_tmpName);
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

            @Override
            public void finalize() {
                // Released only when the callable is collected, not after each run.
                _statement.release();
            }
        });
    }

    public void updateUserList(UserListModel userListModel) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE OR REPLACE in its own transaction; a list whose name matches no row
            // is left unchanged.
            __updateAdapterOfUserListModel.handle(userListModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
