package app.listeners;

/** Told how many bytes of how many have been read. */
public interface ProgressCallback {
    /**
     * Called with the bytes read so far and the expected total.
     */
    void onProgress(long current, long total);
}
