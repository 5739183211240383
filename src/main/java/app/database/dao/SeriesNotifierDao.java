/*
 * Marker interface for SeriesNotifierDaoImpl; it declares no methods.
 */
package app.database.dao;

public interface SeriesNotifierDao {
}
