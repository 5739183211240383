package app.models;

/** A release or episode log of a title (parentId), shown in the home rows and the widget. */
public class ListEntry {
    public String type;
    public int condition;
    public long timestamp;
    public String title;
    public String posterPath;
    public String backdropPath;
    public String parentId;
}
