package com.raltaren.onmywatch.utils.network_utils.work_manager_workers;

import app.util.RetryAfter;
import android.os.Handler;
import android.os.Looper;

import com.networking.errors.RequestError;

public class RetryRunnable implements Runnable {

    public final SearchCallback callback;
    public final RequestError error;

    public RetryRunnable(SearchCallback callback, RequestError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {

        UpdateMediaWorker.workerName();
        callback.item.getTitle();

        // Errors other than 429 are dropped with no retry.
        if (error.errorCode == 429) { // if too many requests error then wait before trying again

            callback.item.getTitle();

            String retryAfter = error.response.headers.get("Retry-After");

            // Retry-After is read as whole seconds, so "5" gives 5000 ms, or as a date to wait for;
            // a missing header retries at once.
            int delay = (retryAfter != null ? RetryAfter.seconds(retryAfter) : 0) * 1000;

            // The wait runs on the main looper; the executor thread has none.
            new Handler(Looper.getMainLooper()).postDelayed(() -> UpdateMediaWorker.dispatchFetch(
                    callback.worker, callback.item, callback.url, callback.preferences), delay);


        }


    }
}
