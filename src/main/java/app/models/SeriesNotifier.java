/*
 * A series notifier; its class name makes its request codes differ from a movie's.
 */
package app.models;

import app.model.NotifierBase;

/** A series' notifier (table series_notifiers). */
public class SeriesNotifier extends NotifierBase {
    public SeriesNotifier(String mediaId, int condition, boolean isActive) {
        super(mediaId, condition, isActive);
    }
}
