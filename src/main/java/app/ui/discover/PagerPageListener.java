/*
 * Receives insert and remove events from the paging grid and turns each one into a loadPage call
 * on the results fragment, after setting the search preferences' target page to the event
 * position.
 */
package app.ui.discover;

import paging.grid.PagingConfig;
import android.os.Handler;

public class PagerPageListener implements PagingConfig.ChangeListener {

    public final DiscoverResultsFragment fragment;

    public PagerPageListener(final DiscoverResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void insert(final int page, final int position) {
        // Only an insert at the scroll listener's current direction loads at once. Other inserts
        // and every remove wait 1000 ms on a Handler tied to the calling thread's looper.
        if (position==fragment.pagingScrollListener.direction) {
            fragment.searchPreferences.setTargetPage(position);
            DiscoverResultsFragment.loadPage(fragment, page, position, 1);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.searchPreferences.setTargetPage(position);
                    DiscoverResultsFragment.loadPage(fragment, page, position, 1);
                }
            }, 1000);
        }
    }
    @Override
    public void remove(final int page, final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.searchPreferences.setTargetPage(position);
                DiscoverResultsFragment.loadPage(fragment, page, position, 2);
            }
        }, 1000);
    }
}
