/*
 * Declares storage operations for movie logs: insert, update, delete, lookup by parent id and
 * condition, and listing.
 */
package app.database.dao;

import com.raltaren.onmywatch.models.MovieLog;

import java.util.ArrayList;
import java.util.List;

public interface MovieLogDao {
    void insert(MovieLog log);

    void update(MovieLog log);

    void delete(MovieLog log);

    MovieLog findLog(String parentId, int condition);

    List<MovieLog> getAllLogs();

    ArrayList<MovieLog> findLogsByMediaId(String parentId);
}
