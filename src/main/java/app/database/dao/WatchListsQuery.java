/*
 * Runs a prepared query over watch_lists and builds one WatchListModel per row from its id and
 * item_count. It queries through the database held by the given WatchListDao. Each call closes its
 * own cursor, while the query is released only in finalize, so call() can run more than once.
 */
package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltaren.onmywatch.models.WatchListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WatchListsQuery implements Callable<List<WatchListModel>> {
  public final WatchListDao dao;
  public final RoomSQLiteQuery sqlQuery;

  public WatchListsQuery(WatchListDao dao, RoomSQLiteQuery sqlQuery) {
    this.dao = dao;
    this.sqlQuery = sqlQuery;
  }

  @Override
  public void finalize() {
    sqlQuery.release();
  }

  @Override
  public List<WatchListModel> call() throws Exception {
    // Uses the DAO's database, so the query must have been prepared for that same database.
    final Cursor cursor = DBUtil.query(dao.__db, sqlQuery, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "item_count");
      // Sizing the list from the row count avoids regrowth; an empty result yields an empty list.
      final List<WatchListModel> _result = new ArrayList<WatchListModel>(cursor.getCount());
      while(cursor.moveToNext()) {
        final WatchListModel _item;
        final String _tmpId;
        _tmpId = cursor.getString(_cursorIndexOfId);
        _item = new WatchListModel(_tmpId);
        final int _tmpItemCount;
        _tmpItemCount = cursor.getInt(_cursorIndexOfItemCount);
        _item.setItemCount(_tmpItemCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed even when a column lookup throws.
      cursor.close();
    }
  }
}
