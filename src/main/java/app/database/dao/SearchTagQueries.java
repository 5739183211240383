/*
 * Marker interface that SearchListTagDao implements; it declares no methods.
 */
package app.database.dao;

public interface SearchTagQueries {
}
