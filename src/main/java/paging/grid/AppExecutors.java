/*
 * Lazily creates one shared pair of executors: a single background thread that runs submitted
 * tasks one at a time, in order, and a main-thread executor that posts tasks to the main looper's
 * queue.
 */
package paging.grid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static AppExecutors instance;
    public static final Object lock = new Object();
    public final Executor backgroundExecutor;
    public final Executor mainExecutor;

    public AppExecutors(Executor backgroundExecutor, Executor mainExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    public static AppExecutors getInstance() {
        if(instance == null) {
            synchronized (lock) {
                // Checked again under the lock, so threads racing past the first check share one
                // instance.
                if (instance == null) {
                    instance = new AppExecutors(
                            Executors.newSingleThreadExecutor(),
                            new MainThreadExecutor());
                }
            }
        }
        return instance;
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted tasks run on the UI thread whichever thread created
         * this handler.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Queues the task rather than running it inline, even when called from the main
            // thread.
            handler.post(command);
        }
    }
}
