package app.ui.discover;

import app.util.RetryAfter;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import android.os.Handler;
import android.view.View;

import com.raltaren.onmywatch.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;
import app.util.AppUtils;

/**
 * Handles one page of search results. The page, list type and media type are kept so a retry can
 * refetch exactly the same page.
 */
public class SearchResultCallback implements ResponseListener {

    public final DiscoverFragment fragment;
    public final int page;
    public final int listType;
    public final int mediaType;

    public SearchResultCallback(DiscoverFragment fragment, int page, int listType, int mediaType) {
        this.fragment = fragment;
        this.page = page;
        this.listType = listType;
        this.mediaType = mediaType;
    }

    @Override
    public void onSuccess(String response) {
        // The layout may still be frozen from an earlier 429 response, so it is unfrozen before
        // new results are applied.
        fragment.resultsController.recyclerView.setLayoutFrozen(false); // need to re-enable the layout

        // 1: movies, 0: series, 2: people
        List mediaItemList = null;
        if(fragment.mediaType == 1) {
            mediaItemList = MovieParser.parseMovieSearch(response, fragment.resultsController, fragment.filterSettings);
        } else if(fragment.mediaType == 0) {
            mediaItemList = SeriesParser.parseSeriesSearch(response, fragment.resultsController, fragment.filterSettings);
        } else if (fragment.mediaType == 2) {
            mediaItemList = AppUtils.parsePeople(response, fragment.resultsController, fragment.filterSettings);
        }
        fragment.resultsController.setPage(page, listType, mediaItemList, mediaType);

        if(fragment.canLoadMore()) {
            // load the next page
            fragment.loadNextPage();
        }
    }

    @Override
    public void onError(RequestError error) {
        if(fragment.getActivity() == null) {
            return;
        }
        // On HTTP 429 the list stays frozen and the same page is refetched after Retry-After
        // seconds. For example, "5" means a 5000 ms delay, and an HTTP-date waits until then. If
        // the header is absent, the retry happens immediately.
        if(error.errorCode == 429) { //Too Many Requests, wait the "Retry-After" seconds before retrying
            // freeze the animations on the recycler view
            fragment.resultsController.recyclerView.setLayoutFrozen(true);

            // Get Retry-After value from response and wait to fetch until value passes
            String number = error.response.headers.get("Retry-After");

            int timeInterval = 0;
            if(number != null) {
                timeInterval = RetryAfter.seconds(number);
            }

            // A Handler with no looper argument binds to the calling thread's looper, so this
            // callback must run on a looper thread.
            new Handler().postDelayed(new RetryFetchTask(fragment, page, listType, mediaType), (timeInterval*1000) );

            return;
        }
        // Any other error stores a null result for the page, unfreezes scrolling and shows a short
        // snackbar.
        fragment.resultsController.setPage(page, listType, null, mediaType);
        // enable scrolling again on list view
        fragment.resultsController.recyclerView.setLayoutFrozen(false);
        View rootView = fragment.getActivity().findViewById(R.id.top_layout);
        Snackbar.make(rootView, fragment.getString(R.string.discover_results_fetch_error_message), Snackbar.LENGTH_SHORT).show();
    }
}
