/*
 * Runs a prepared Room query and turns each result row into a MovieLog, collected in a list typed
 * as MediaLog. The cursor is closed at the end of every call, but the bound query is kept, so one
 * instance can be called more than once. The query goes back to Room's pool only when the object
 * is finalized.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.models.MediaLog;

import com.raltaren.onmywatch.models.MovieLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MovieLogListQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final MovieLogDaoImpl dao;

    public MovieLogListQuery(MovieLogDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        Cursor c = DBUtil.query(dao.database, query, false, null);
        try {
            // Column positions are looked up once, before the loop. If the result set lacks any of
            // these seven names, the lookup throws before any row is read.
            final int type = CursorUtil.getColumnIndexOrThrow(c, "type");
            final int condition = CursorUtil.getColumnIndexOrThrow(c, "condition");
            final int timestamp = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
            final int title = CursorUtil.getColumnIndexOrThrow(c, "title");
            final int posterPath = CursorUtil.getColumnIndexOrThrow(c, "posterPath");
            final int backdropPath = CursorUtil.getColumnIndexOrThrow(c, "backdropPath");
            final int parentId = CursorUtil.getColumnIndexOrThrow(c, "parent_id");
            // The list is sized from the row count up front. An empty result gives an empty list,
            // never null.
            final List<MediaLog> result = new ArrayList<MediaLog>(c.getCount());
            while(c.moveToNext()) {
                final int i_condition = c.getInt(condition);
                final long i_timestamp = c.getLong(timestamp);
                final String i_title = c.getString(title);
                final String i_posterPath= c.getString(posterPath);
                final String i_backdropPath = c.getString(backdropPath);
                final String i_parentId = c.getString(parentId);
                MediaLog _item = new MovieLog(i_condition,i_timestamp,i_title,i_posterPath,i_backdropPath,i_parentId);
                // type is not a constructor argument, so it is read from its own column and
                // assigned after construction.
                _item.type = c.getString(type);
                result.add(_item);
            }
            return result;
        } finally {
            // The cursor is closed even when a column lookup or a row mapping throws.
            c.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public void finalize() {
        query.release();
    }
}
