package app.database.dao;

import android.database.Cursor;

import a.a.a.b.a_2;
import b.v.k;

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Same mapping as the other SeriesLog list queries. The query must select every series_logs
 * column.
 */
public class SeriesLogListQueryCopy implements Callable<java.util.List<SeriesLog>> {

    public final SeriesLogDaoImpl dao;
    public final k query;

    public SeriesLogListQueryCopy(SeriesLogDaoImpl dao, k query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<SeriesLog> call() throws Exception {
        Cursor cursor = b.v.q.b_2.a(dao.database, query, false, null);
        List<SeriesLog> data;
        try {
            int colType = a_2.a(cursor, "type");
            int colCondition = a_2.a(cursor, "condition");
            int colTimestamp = a_2.a(cursor, "timestamp");
            int colTitle = a_2.a(cursor, "title");
            int colPosterPath = a_2.a(cursor, "posterPath");
            int colBackdropPath = a_2.a(cursor, "backdropPath");
            int colParentId = a_2.a(cursor, "parent_id");
            int colSeasonNumber = a_2.a(cursor, "seasonNumber");
            int colEpisodeNumber = a_2.a(cursor, "episodeNumber");
            int colIsBudled = a_2.a(cursor, "isBundled");

            data = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Argument order follows the SeriesLog constructor, with season and episode before
                // condition. isBundled is true for any non-zero value.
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
     * The query object is released only when this callable is finalized, not after each call().
     */
    @Override
    public void finalize() {
        query.h();
    }
}
