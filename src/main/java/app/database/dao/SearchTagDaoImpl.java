package app.database.dao;

import android.database.Cursor;

import com.raltaren.onmywatch.models.SearchMediaTag;

import a.a.a.b.a_2;
import b.v.b_2;
import b.v.c_2;
import b.v.i;
import b.v.k;
import b.x.a.f.f_2;

/**
 * Room-style access to the search_media_tags table, keyed by the tag column.
 */
public final class SearchTagDaoImpl implements SearchTagDao {
  public final i __db;

  public final c_2<SearchMediaTag> __insertionAdapterOfSearchMediaTag;

  public final b_2<SearchMediaTag> __deletionAdapterOfSearchMediaTag;

  public SearchTagDaoImpl(i __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchMediaTag = new c_2<SearchMediaTag>(__db) {
      @Override
      public String b() {
        // OR ABORT makes inserting a tag that conflicts with an existing row fail rather than
        // replace it.
        return "INSERT OR ABORT INTO `search_media_tags` (`tag`) VALUES (?)";
      }

      @Override
      public void a(f_2 stmt, SearchMediaTag value) {
        // A null tag is bound as SQL NULL, so the delete and lookup statements match nothing for
        // it.
        if (value.mTag == null) {
          stmt.c.bindNull(1);
        } else {
          stmt.c.bindString(1, value.mTag);
        }
      }
    };
    this.__deletionAdapterOfSearchMediaTag = new b_2<SearchMediaTag>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `search_media_tags` WHERE `tag` = ?";
      }

      @Override
      public void a(f_2 stmt, SearchMediaTag value) {
        if (value.mTag == null) {
          stmt.c.bindNull(1);
        } else {
          stmt.c.bindString(1, value.mTag);
        }
      }
    };
  }

  public void insert(SearchMediaTag searchMediaTag) {
    // This check runs before the transaction opens, so a rejected call leaves no transaction
    // behind.
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfSearchMediaTag.a(searchMediaTag);
      __db.i();
    } finally {
      // Always ends the transaction; without the earlier success mark the insert is rolled back.
      __db.f();
    }
  }

  public void delete(SearchMediaTag searchMediaTag) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfSearchMediaTag.a(searchMediaTag);
      __db.i();
    } finally {
      __db.f();
    }
  }

  /**
   * Returns the first matching row, or null when no row has this tag.
   */
  public SearchMediaTag findByTag(String tag) {
    final String _sql = "SELECT * FROM search_media_tags WHERE tag = ?";
    final k _statement = k.a(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      // Comparing with = NULL is never true, so a null tag always yields null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.b();
    final Cursor _cursor = b.v.q.b_2.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTag = a_2.a(_cursor, "tag");
      final SearchMediaTag _result;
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
      _statement.h();
    }
  }
}
