package app.model;

/** A series in a user list (table series_data_records). */
public class ListTagEntry {
    /**
     * The series' id; listId names the user list holding it.
     */
    public String mediaId;
    public String listId;

    public ListTagEntry(String mediaId, String listId) {
        this.mediaId = mediaId;
        this.listId = listId;
    }
}
