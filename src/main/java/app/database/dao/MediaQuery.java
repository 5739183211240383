package app.database.dao;

/**
 * Marker interface with no members.
 */
public interface MediaQuery {
}
