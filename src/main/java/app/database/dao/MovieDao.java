package app.database.dao;

/**
 * Marker interface for the movie data access object; it declares no methods of its own.
 */
public interface MovieDao {
}
