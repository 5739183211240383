package app.model;

/** A movie's notifier (table movie_notifiers). */
public class MediaEntry extends NotifierBase {
    public MediaEntry(String mediaId, int condition, boolean isActive) {
        super(mediaId, condition, isActive);
    }
}
