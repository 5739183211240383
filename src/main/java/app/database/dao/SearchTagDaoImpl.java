/*
 * Reads and writes rows of the search_media_tags table, whose only mapped column is tag, through
 * Room. The constructor builds an insert adapter and a delete adapter, and both bind
 * SearchMediaTag.mTag to parameter 1. insert and delete each run their adapter inside a
 * transaction. findByTag runs a parameterized SELECT and maps the first row to a SearchMediaTag,
 * or returns null.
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

import com.raltaren.onmywatch.models.SearchMediaTag;

public final class SearchTagDaoImpl implements SearchTagDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SearchMediaTag> __insertionAdapterOfSearchMediaTag;

  public final EntityDeletionOrUpdateAdapter<SearchMediaTag> __deletionAdapterOfSearchMediaTag;

  public SearchTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchMediaTag = new EntityInsertionAdapter<SearchMediaTag>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint aborts the statement and SQLite
        // reports an error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `search_media_tags` (`tag`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchMediaTag value) {
        // A null tag is bound as SQL NULL because bindString does not accept null.
        if (value.mTag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mTag);
        }
      }
    };
    this.__deletionAdapterOfSearchMediaTag = new EntityDeletionOrUpdateAdapter<SearchMediaTag>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on tag alone. A NULL tag never satisfies tag = ?, so deleting an entity
        // without a tag removes nothing.
        return "DELETE FROM `search_media_tags` WHERE `tag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchMediaTag value) {
        if (value.mTag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mTag);
        }
      }
    };
  }

  public void insert(SearchMediaTag searchMediaTag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchMediaTag.insert(searchMediaTag);
      // Marking success before endTransaction commits the change; if the adapter throws, the
      // finally block ends the transaction without committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void delete(SearchMediaTag searchMediaTag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchMediaTag.handle(searchMediaTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public SearchMediaTag findByTag(String tag) {
    final String _sql = "SELECT * FROM search_media_tags WHERE tag = ?";
    // The statement comes from a shared pool and must be released after use, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final SearchMediaTag _result;
      // Only the first matching row is read; with no match the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _result = new SearchMediaTag(_tmpTag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
