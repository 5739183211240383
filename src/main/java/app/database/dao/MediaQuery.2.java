package app.database.dao;

/**
 * Empty marker interface implemented by the movie record DAO.
 */
public interface MediaQuery {
}
