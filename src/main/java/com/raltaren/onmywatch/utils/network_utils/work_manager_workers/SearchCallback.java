/*
 * Receives the outcome of one detail request started by UpdateMediaWorker.fetchMediaDetails. It
 * keeps the worker, item, URL and preferences so later steps can act on that same request. Both
 * outcomes are handed to the background executor rather than handled on the listener's calling
 * thread.
 */
package com.raltaren.onmywatch.utils.network_utils.work_manager_workers;

import androidx.annotation.NonNull;

import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;

import app.model.MediaItem;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import paging.grid.AppExecutors;

public class SearchCallback implements ResponseListener {

    @NonNull
    public final UpdateMediaWorker worker;
    @NonNull
    public final MediaItem item;
    @NonNull
    public final String url;
    @NonNull
    public final SearchPreferences preferences;

    public SearchCallback(
            @NonNull UpdateMediaWorker worker,
            @NonNull MediaItem item,
            @NonNull String url,
            @NonNull SearchPreferences preferences) {

        this.worker = worker;
        this.item = item;
        this.url = url;
        this.preferences = preferences;

    }



    /**
     * The response body goes to UpdateRunnable, which parses and saves the item and then starts a
     * notifier.
     */
    @Override
    public void onSuccess(String result) {


        AppExecutors.getInstance().backgroundExecutor.execute(new UpdateRunnable(this, result));



    }

    /**
     * RetryRunnable refetches with these same four fields when the error code is 429.
     */
    @Override
    public void onError(RequestError anError) {


        AppExecutors.getInstance().backgroundExecutor.execute(new RetryRunnable(this, anError));



    }


}
