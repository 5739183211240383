package app.model;

/** A notification wish for a title's release or episode (condition), on or off. */
public class NotifierBase {
    public String mediaId;
    public int condition;
    public boolean isActive;

    public NotifierBase(String mediaId, int condition, boolean isActive) {
        this.mediaId = mediaId;
        this.condition = condition;
        this.isActive = isActive;
    }
}
