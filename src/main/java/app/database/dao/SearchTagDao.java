/*
 * Declares no methods; SearchTagDaoImpl adds the tag queries itself.
 */
package app.database.dao;

public interface SearchTagDao {
}
