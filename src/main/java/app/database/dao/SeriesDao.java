package app.database.dao;

/**
 * Marker interface for the series data access object; it declares no methods of its own.
 */
public interface SeriesDao {
}
