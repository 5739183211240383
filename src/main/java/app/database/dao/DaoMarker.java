/*
 * Declares an empty interface with no methods, so implementing it adds no behavior to a class.
 */
package app.database.dao;

public interface DaoMarker {
}
