package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.model.MediaEntry;

/**
 * Maps each row of the query to a MediaEntry; the query is released only when this object is
 * finalized, so it can be run more than once.
 */
public class MediaStateQuery implements Callable<List<MediaEntry>> {
  public final MovieNotifierDaoImpl database;
  public final b.v.k sqlQuery;

  public MediaStateQuery(MovieNotifierDaoImpl database, b.v.k sqlQuery) {
    this.database = database;
    this.sqlQuery = sqlQuery;
  }

  @Override
  public void finalize() {
    // Releases the query here rather than after call(), because call() may be invoked again on
    // each re-run.
    sqlQuery.h();
  }

  @Override
  public List<MediaEntry> call() throws Exception {
    final Cursor cursor = b.v.q.b_2.a(database.database, sqlQuery, false, null);
    try {
      final int _cursorIndexOfMediaId = a.a.a.b.a_2.a(cursor, "media_id");
      final int _cursorIndexOfMNotifyCondition = a.a.a.b.a_2.a(cursor, "condition");
      final int _cursorIndexOfIsActive = a.a.a.b.a_2.a(cursor, "is_active");
      // Presized to the row count, so an empty result gives an empty list, never null.
      final List<MediaEntry> _result = new ArrayList<MediaEntry>(cursor.getCount());
      while(cursor.moveToNext()) {
        final MediaEntry _item;
        final String _tmpMediaId;
        _tmpMediaId = cursor.getString(_cursorIndexOfMediaId);
        final int _tmpMNotifyCondition;
        _tmpMNotifyCondition = cursor.getInt(_cursorIndexOfMNotifyCondition);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfIsActive);
        // The flag is stored as an integer; any non-zero value reads as true.
        _tmpIsActive = _tmp != 0;
        _item = new MediaEntry(_tmpMediaId,_tmpMNotifyCondition,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }
}
