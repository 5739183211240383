/*
 * Repeats DiscoverFragment.fetchResults for the page, list type and media type fixed at
 * construction; SearchResultCallback posts it with a delay after an HTTP 429 response.
 */
package app.ui.discover;

public class RetryFetchTask implements Runnable {

    public final DiscoverFragment fragment;
    public final int page;
    public final int listType;
    public final int mediaType;

    public RetryFetchTask(DiscoverFragment fragment, int page, int listType, int mediaType) {
        this.fragment = fragment;
        this.page = page;
        this.listType = listType;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        DiscoverFragment.fetchResults(fragment, page, listType, mediaType);
    }
}
