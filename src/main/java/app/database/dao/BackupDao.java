package app.database.dao;

/**
 * Declares no methods; it only names the backup access type.
 */
public interface BackupDao {
}
