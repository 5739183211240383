package app.database.dao;

import app.model.ListMembershipEntity;

/**
 * The movie record DAO (table movie_data_records).
 */
public interface MediaQuery {
    void insertRecord(ListMembershipEntity record);

    ListMembershipEntity findRecord(String mediaId, String listId);

    void deleteData(ListMembershipEntity record);
}
