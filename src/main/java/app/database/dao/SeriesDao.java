/*
 * Declares storing, finding and deleting ListTagEntry records, and reading the entries or the
 * SeriesData that belong to one list id.
 */
package app.database.dao;

import app.model.ListTagEntry;

import com.raltaren.onmywatch.models.SeriesData;

import java.util.List;

/**
 * The series in user lists (table series_data_records).
 */
public interface SeriesDao {
    void insert(ListTagEntry record);

    List<ListTagEntry> getByListId(String listId);

    List<SeriesData> getSeriesByListId(String listId);

    ListTagEntry findRecord(String mediaId, String listId);

    void deleteRecord(ListTagEntry record);
}
