/*
 * Marker interface for MovieNotifierDaoImpl; it declares no methods.
 */
package app.database.dao;

public interface MovieNotifierDao {
}
