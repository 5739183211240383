package app.database.dao;

public interface MovieLogDao {
}
