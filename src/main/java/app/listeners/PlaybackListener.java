package app.listeners;

/** Told of a played range and whether it repeats. */
public interface PlaybackListener {
    /**
     * Gives the start and end of the range and the total duration.
     */
    void onPlayback(long startPosition, long endPosition, long duration, boolean repeat);
}
