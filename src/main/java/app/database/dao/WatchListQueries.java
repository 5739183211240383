/*
 * Marker interface that WatchListDao implements; it declares no methods.
 */
package app.database.dao;

public interface WatchListQueries {
}
