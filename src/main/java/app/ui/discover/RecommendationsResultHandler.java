/*
 * Handles the reply to one page request from MediaOverviewFragment's paging grid, keeping the
 * page, request id and page size so the result is stored for that request. On success it parses
 * the body according to the media type and stores the items with setPage. A 429 freezes the grid
 * layout and posts RecommendationsRetryRunnable after the Retry-After delay. Other errors store a
 * null page, unfreeze the layout and show a snackbar.
 */
package app.ui.discover;

import app.util.RetryAfter;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import android.os.Handler;

import com.raltaren.onmywatch.R;
import com.google.android.material.snackbar.Snackbar;

import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;

import java.util.List;

public class RecommendationsResultHandler implements ResponseListener {
  public final MediaOverviewFragment owner;
  public final int page;
  public final int requestId;
  public final int pageSize;

  public RecommendationsResultHandler(MediaOverviewFragment owner, int page, int requestId,
      int pageSize) {
    this.owner = owner;
    this.page = page;
    this.requestId = requestId;
    this.pageSize = pageSize;
  }

  @Override
  public void onError(RequestError error) {
    if (error.errorCode == 429) {
      // The layout stays frozen while a retry is pending; it is unfrozen only by onSuccess or by a
      // non-429 error.
      owner.pagingGrid.recyclerView.setLayoutFrozen(true);
      String retryTime = error.response.headers.get("Retry-After");
      // For example, if RetryAfter.seconds gives 2 the retry waits 2000 ms; a missing header gives
      // 0.
      int timeToRetry = (retryTime != null ? RetryAfter.seconds(retryTime) : 0) * 1000;
      new Handler().postDelayed(
          new RecommendationsRetryRunnable(owner, page, requestId, pageSize), timeToRetry);
    } else {
      if (owner.getActivity() == null) {
        return;
      }
      owner.pagingGrid.setPage(page, requestId, null, pageSize);
      owner.pagingGrid.recyclerView.setLayoutFrozen(false);
      Snackbar.make(owner.getActivity().findViewById(R.id.top_layout),
          owner.getString(R.string.recommendations_fetch_error_message), Snackbar.LENGTH_LONG).show();
    }
  }

  @Override
  public void onSuccess(String body) {
    // Stays null for media types other than 0 and 1, so setPage then receives no items.
    List mediaItems = null;
    owner.pagingGrid.recyclerView.setLayoutFrozen(false);
    if (owner.mediaType == 1) {
      mediaItems = MovieParser.parseMovieSearch(body, owner.pagingGrid, owner.searchPreferences);
    } else if (owner.mediaType == 0) {
      mediaItems = SeriesParser.parseSeriesSearch(body, owner.pagingGrid,
          owner.searchPreferences);
    }
    owner.pagingGrid.setPage(page, requestId, mediaItems, pageSize);
    owner.updateEmptyView();
  }
}
