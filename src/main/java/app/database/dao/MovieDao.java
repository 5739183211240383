package app.database.dao;

import com.raltaren.onmywatch.models.MovieData;

import java.util.List;

/**
 * The movie rows (table movies); MovieDaoImpl holds the queries.
 */
public interface MovieDao {
    void updateMovie(MovieData movie);

    List<MovieData> getAllOutdated(long time);
}
