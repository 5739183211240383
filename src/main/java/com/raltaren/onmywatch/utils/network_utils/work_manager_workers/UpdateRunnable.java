/*
 * Runs on the background executor after a successful detail request and passes the response body,
 * together with the callback's worker and item, to saveAndNotify.
 */
package com.raltaren.onmywatch.utils.network_utils.work_manager_workers;

public class UpdateRunnable implements Runnable {

    public final SearchCallback callback;
    public final String result;

    public UpdateRunnable(SearchCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {


        UpdateMediaWorker.dispatchSaveAndNotify(callback.worker, callback.item, result);


    }
}
