/*
 * Holds a MediaOverviewFragment and three ints. When run, it passes them in declaration order to
 * MediaOverviewFragment.fetchRecommendations, which returns at once if the fragment has lost its
 * context.
 */
package app.ui.discover;

/** Fetches a page of recommendations again after a rate-limit delay. */
public class RecommendationsRetryRunnable implements Runnable {
    public final MediaOverviewFragment owner;
    public final int page;
    public final int requestId;
    public final int pageSize;

    public RecommendationsRetryRunnable(MediaOverviewFragment owner, int page, int requestId, int pageSize) {
        this.owner = owner;
        this.page = page;
        this.requestId = requestId;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        // The fields fill the pageKey, position and changeType parameters, in that order.
        MediaOverviewFragment.fetchRecommendations(owner, page, requestId, pageSize);
    }
}
