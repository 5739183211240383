package app.progress;

import java.io.Serializable;

/**
 * Holds progress values passed between threads.
 */
public class ProgressInfo implements Serializable {

    /**
     * Both values are copied as given; nothing checks that current stays at or below total.
     */
    public long current, total;

    /** Holds the current and the total progress. */
    public ProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }

}
