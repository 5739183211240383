package app.database.dao;

/**
 * The movie record DAO (table movie_data_records).
 */
public interface MediaQuery {
}
