package app.database.dao;

import android.database.Cursor;

import a.a.a.b.a_2;
import b.v.k;

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps every row of the supplied query to a SeriesLog. The query must return all series_logs
 * columns, because each one is looked up by name.
 */
public class SeriesLogListQuery implements Callable<java.util.List<SeriesLog>> {

    public final SeriesLogDaoImpl dao;
    public final k query;

    public SeriesLogListQuery(SeriesLogDaoImpl dao, k query) {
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
                // Constructor argument order differs from column order (season and episode come
                // before condition). isBundled becomes true for any non-zero value.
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
     * The query object stays usable across repeated call() runs and is released only at
     * finalization.
     */
    @Override
    public void finalize() {
        query.h();
    }
}
