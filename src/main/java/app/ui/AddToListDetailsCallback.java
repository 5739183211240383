/*
 * Handles the reply to the title-details request for the add-to-list screen. A successful reply is
 * parsed on a background thread into the activity's media item, and SaveListRunnable is queued
 * only after that, so the save sees the parsed details. A 429 reply schedules a retry; any other
 * error reloads the user lists instead. Both error paths show the details error message.
 */
package app.ui;

import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;
import paging.grid.AppExecutors;

import com.raltaren.onmywatch.AddToListActivity;
import com.google.android.material.snackbar.Snackbar;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;

// Detail request callback: on error 429 retries, on other errors reloads the lists;
// a response is parsed into the activity's media item
public class AddToListDetailsCallback implements ResponseListener {
    public final AddToListActivity activity;

    public AddToListDetailsCallback(AddToListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RequestError errorResponse) {
        // 429 is the HTTP Too Many Requests status, so this case retries through the activity
        // rather than giving up.
        if (errorResponse.errorCode == 429) {
            AppExecutors.getInstance().backgroundExecutor.execute(
                    new Runnable() { public void run() { AddToListActivity.retryAfterError(activity, errorResponse); } });
        } else {
            AddToListActivity.loadUserLists(activity);
        }
        Snackbar.make(activity.findViewById(R.id.top_layout),
                activity.getString(R.string.details_error_message), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final String responseJson) {
        try {
            AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
                public void run() {
                    // mediaType 1 picks the movie parser and any other value is parsed as a
                    // series; each parser fills the item already held.
                    activity.mediaItem = (activity.mediaType == 1)
                            ? MovieParser.parseMovieDetails(responseJson, (MovieData) activity.mediaItem)
                            : SeriesParser.parseSeriesDetails(responseJson, (SeriesData) activity.mediaItem);
                    AppExecutors.getInstance().backgroundExecutor.execute(new SaveListRunnable(activity));
                }
            });
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
}
