/*
 * Handles the network reply for one results page, identified by page, tab index and sort type. On
 * success it unfreezes the recycler, parses the body according to fragment.mediaType, hands the
 * list to the paging scroll listener and then loads any pending page. On HTTP 429 it freezes the
 * layout and reschedules the same request through DelayedPageLoader; any other error stores a null
 * page and shows a snackbar.
 */
package app.ui.discover;

import app.util.RetryAfter;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import android.os.Handler;

import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;
import app.util.AppUtils;

import com.raltaren.onmywatch.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class SearchResponseHandler implements ResponseListener {

    public final DiscoverResultsFragment fragment;
    public final int page;
    public final int tabIndex;
    public final int sortType;

    public SearchResponseHandler(final DiscoverResultsFragment fragment, final int page, final int tabIndex, final int sortType) {
        this.fragment = fragment;
        this.page = page;
        this.tabIndex = tabIndex;
        this.sortType = sortType;
    }

    @Override
    public void onSuccess(String response) {
        fragment.pagingScrollListener.recyclerView.setLayoutFrozen(false);
        List list = null;
        // mediaType 1 parses movies, 0 series and 2 people; any other value leaves list null, and
        // setPage receives that null.
        if (fragment.mediaType==1) {
            list = MovieParser.parseMovieSearch(response, fragment.pagingScrollListener, fragment.searchPreferences);
        } else if (fragment.mediaType==0) {
           list = SeriesParser.parseSeriesSearch(response, fragment.pagingScrollListener, fragment.searchPreferences);
        } else if (fragment.mediaType==2) {
            list = AppUtils.parsePeople(response, fragment.pagingScrollListener, fragment.searchPreferences);
        }
        fragment.pagingScrollListener.setPage(page, tabIndex, list, sortType);
        // The pending page is loaded only after this page has been stored.
        if (fragment.hasPendingPage()) {
            fragment.loadPendingPage();
        }
    }

    @Override
    public void onError(RequestError error) {
        // A detached fragment has no activity to host the snackbar, so the error is dropped and
        // the layout is left as it is.
        if (fragment.getActivity()==null) {
            return;
        }
        if (error.errorCode == 429) {
            // The layout stays frozen until a later successful response for the retried page
            // unfreezes it.
            fragment.pagingScrollListener.recyclerView.setLayoutFrozen(true);
            // retry once the server's Retry-After delay (in seconds) has passed
            final String retryAfter = error.response.headers.get("Retry-After");
            // A header of "3" gives 3000 ms and an HTTP-date waits until then; with no header the
            // retry runs at once.
            final int delay = (retryAfter != null ? RetryAfter.seconds(retryAfter) : 0) * 1000;
            new Handler().postDelayed(new DelayedPageLoader(fragment, page, tabIndex, sortType), delay);
        } else {
            fragment.pagingScrollListener.setPage(page, tabIndex, null, sortType);
            fragment.pagingScrollListener.recyclerView.setLayoutFrozen(false);
            Snackbar.make(fragment.getActivity().findViewById(R.id.top_layout), fragment.getString(R.string.discover_results_fetch_error_message), Snackbar.LENGTH_LONG).show();
        }
    }
}
