/*
 * Runnable that defers a page load: it holds a results fragment, page, media type and mode, and
 * when run passes them unchanged to DiscoverResultsFragment.loadPage.
 */
package app.ui.discover;

public class DelayedPageLoader implements Runnable {

    public final DiscoverResultsFragment fragment;
    public final int page;
    public final int mediaType;
    public final int mode;

    public DelayedPageLoader(final DiscoverResultsFragment fragment, final int page, final int mediaType, final int mode) {
        this.fragment = fragment;
        this.page = page;
        this.mediaType = mediaType;
        this.mode = mode;
    }
    @Override
    public void run() {
        DiscoverResultsFragment.loadPage(fragment, page, mediaType, mode);
    }
}
