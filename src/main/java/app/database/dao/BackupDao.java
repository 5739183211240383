/*
 * Declares the series-table operations: single-row insert, update and delete, lookups by tag or
 * id, a LiveData view of one series, and a time-filtered list.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.models.SeriesData;

import java.util.List;

/**
 * The series rows (table series), also read for backups.
 */
public interface BackupDao {
    void insert(SeriesData series);

    void delete(SeriesData series);

    void update(SeriesData series);

    List<SeriesData> findByTag(String tag);

    SeriesData findById(String seriesId);

    LiveData<SeriesData> observeById(String seriesId);

    List<SeriesData> getAllOutdated(long time);
}
