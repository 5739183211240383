/*
 * Marker interface for UserListDaoImpl; it declares no methods.
 */
package app.database.dao;

public interface UserListDao {
}
