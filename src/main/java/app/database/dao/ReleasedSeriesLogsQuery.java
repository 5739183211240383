package app.database.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Same row mapping as SeriesLogListQuery. The query must return every series_logs column by name.
 */
public class ReleasedSeriesLogsQuery implements Callable<java.util.List<SeriesLog>> {

    public final SeriesLogDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ReleasedSeriesLogsQuery(SeriesLogDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<SeriesLog> call() throws Exception {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        List<SeriesLog> data;
        try {
            int colType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int colCondition = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
            int colTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int colTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int colPosterPath = CursorUtil.getColumnIndexOrThrow(cursor, "posterPath");
            int colBackdropPath = CursorUtil.getColumnIndexOrThrow(cursor, "backdropPath");
            int colParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
            int colSeasonNumber = CursorUtil.getColumnIndexOrThrow(cursor, "seasonNumber");
            int colEpisodeNumber = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
            int colIsBudled = CursorUtil.getColumnIndexOrThrow(cursor, "isBundled");

            data = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Season and episode are passed before condition, following the SeriesLog
                // constructor rather than the column order.
                data.add(new SeriesLog(cursor.getString(colType), cursor.getInt(colSeasonNumber), cursor.getInt(colEpisodeNumber),
                        cursor.getInt(colCondition), cursor.getLong(colTimestamp), cursor.getString(colTitle),
                        cursor.getString(colPosterPath), cursor.getString(colBackdropPath),
                        cursor.getString(colParentId), cursor.getInt(colIsBudled) != 0));
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * The query is released here, not in call(), so it can be executed more than once.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
