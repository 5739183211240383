/*
 * Runs a prepared Room query over SeriesNotifierDaoImpl's database and maps each row's media_id,
 * condition and is_active into a SeriesNotifier list. Each call closes its cursor but keeps the
 * query bound, so the query is released only when finalize runs.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.models.SeriesNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class SeriesNotifierCallable implements Callable {
    public final RoomSQLiteQuery query;
    public final SeriesNotifierDaoImpl dao;

    public SeriesNotifierCallable(SeriesNotifierDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        Cursor c = DBUtil.query(dao.database, query, false, null);
        try {
            // Columns are found by name, so their order in the result set does not matter. A
            // missing column throws.
            final int mediaId = CursorUtil.getColumnIndexOrThrow(c, "media_id");
            final int condition = CursorUtil.getColumnIndexOrThrow(c, "condition");
            final int isActive = CursorUtil.getColumnIndexOrThrow(c, "is_active");
            // Capacity comes from the row count; no rows gives an empty list.
            final List<SeriesNotifier> result = new ArrayList<SeriesNotifier>(c.getCount());
            while(c.moveToNext()) {
                final String i_mediaId = c.getString(mediaId);
                final int i_condition = c.getInt(condition);
                // is_active is stored as an integer; any non-zero value reads as true.
                final boolean i_isActive = c.getInt(isActive) != 0;
                result.add(new SeriesNotifier(i_mediaId, i_condition, i_isActive));
            }
            return result;
        } finally {
            c.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public void finalize() {
        query.release();
    }
}
