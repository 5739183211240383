package app.model;

/** A movie's notifier (table movie_notifiers). */
public class MovieNotifier extends NotifierBase {
    /**
     * Its class name keeps its request codes apart from a series notifier's.
     */
    public MovieNotifier(String mediaId, int condition, boolean isActive) {
        super(mediaId, condition, isActive);
    }
}
