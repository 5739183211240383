package app.model;

/** A movie in a user list (table movie_data_records). */
public class ListMembershipEntity {
    /**
     * The movie's id; listId names the user list it is in.
     */
    public String mediaId;
    public String listId;

    public ListMembershipEntity(String mediaId, String listId) {
        this.mediaId = mediaId;
        this.listId = listId;
    }
}
