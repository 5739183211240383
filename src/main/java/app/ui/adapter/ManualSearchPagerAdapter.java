/*
 * Shows one DiscoverResultsFragment page per search query, in the order of the queries array, with
 * the same SearchPreferences on every page. Each page gets the manual_search mode, its page index
 * and its query.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.DiscoverResultsFragment;

import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

public class ManualSearchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final String[] queries;
    public final SearchPreferences preferences;

    public ManualSearchPagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior, String[] queries, SearchPreferences preferences) {
        super(fragment_manager, behavior);
        this.queries = queries;
        this.preferences = preferences;
    }

    @Override
    public int getCount() {
        return queries.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String query = queries[position];
        // The second argument here is the page index, while the preset search pager passes a media
        // type in that place.
        return DiscoverResultsFragment.newInstance("manual_search", position, query, preferences);
    }
}
