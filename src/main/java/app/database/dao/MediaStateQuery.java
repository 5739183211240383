/*
 * Runs a prepared Room query and turns each result row into a MovieNotifier built from the
 * media_id, condition and is_active columns. The query is handed in already bound. call() only
 * closes its own cursor and the query is released in finalize, so one instance can be called any
 * number of times.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.model.MovieNotifier;

/**
 * Maps each row of the query to a MovieNotifier; the query is released only when this object is
 * finalized, so it can be run more than once.
 */
public class MediaStateQuery implements Callable<List<MovieNotifier>> {
  public final MovieNotifierDaoImpl database;
  public final RoomSQLiteQuery sqlQuery;

  public MediaStateQuery(MovieNotifierDaoImpl database, RoomSQLiteQuery sqlQuery) {
    this.database = database;
    this.sqlQuery = sqlQuery;
  }

  @Override
  public void finalize() {
    sqlQuery.release();
  }

  @Override
  public List<MovieNotifier> call() throws Exception {
    // The false argument makes Room read the live cursor instead of copying it into memory first,
    // and the null means no cancellation signal is passed.
    final Cursor cursor = DBUtil.query(database.database, sqlQuery, false, null);
    try {
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
      final int _cursorIndexOfMNotifyCondition = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
      // Sizing the list from the row count avoids regrowth while rows are added; a query with no
      // rows yields an empty list, never null.
      final List<MovieNotifier> _result = new ArrayList<MovieNotifier>(cursor.getCount());
      while(cursor.moveToNext()) {
        final MovieNotifier _item;
        final String _tmpMediaId;
        _tmpMediaId = cursor.getString(_cursorIndexOfMediaId);
        final int _tmpMNotifyCondition;
        _tmpMNotifyCondition = cursor.getInt(_cursorIndexOfMNotifyCondition);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfIsActive);
        // SQLite has no boolean type, so is_active is read as an integer: 0 becomes false, and any
        // other value, such as 1 or 2, becomes true.
        _tmpIsActive = _tmp != 0;
        _item = new MovieNotifier(_tmpMediaId,_tmpMNotifyCondition,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even when getColumnIndexOrThrow fails because a column
      // is missing from the result.
      cursor.close();
    }
  }
}
