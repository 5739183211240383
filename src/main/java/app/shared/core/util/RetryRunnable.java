package app.shared.core.util;

import com.raltaren.onmywatch.utils.NoNotifierService;

/** Asks the ids service again after a rate limit. */
public class RetryRunnable implements Runnable {
    public final NoNotifierService service;
    public final int request;

    public RetryRunnable(NoNotifierService service, int request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        // Each run asks the same held service once more through retryFetch.
        NoNotifierService.retryFetch(service);
    }
}
