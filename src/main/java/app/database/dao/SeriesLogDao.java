package app.database.dao;

import com.raltaren.onmywatch.models.SeriesLog;

import java.util.List;

/** The series' episode and season logs (table series_logs). */
public interface SeriesLogDao {
    void insert(SeriesLog log);

    void delete(SeriesLog log);

    /**
     * Looks up one log by its parent title's id and its condition.
     */
    SeriesLog findLog(String parentId, int condition);

    List<SeriesLog> getAllLogs();

    void update(SeriesLog log);

    List<SeriesLog> findLogsFor(String parentId);
}
