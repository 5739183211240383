/*
 * Hosts a tab pager for discovering and searching. When the view is created, it reads the media
 * type from the home fragment and fills the tabs with preset lists for that type. performSearch
 * later swaps in a pager with one tab each for series, movies and people. Both paths go through
 * showPages, which sets the adapter and titles the tabs.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ManualSearchPagerAdapter;
import app.ui.adapter.PresetSearchPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

/**
 * Discover and search: before a search the tabs are the discover page and preset lists of the
 * home screen's media type; after one they are the series, movies and people found.
 */
public class DiscoverParentFragment extends Fragment {
    public SuperEditText searchEditText;
    public int mediaType;

    public static DiscoverParentFragment newInstance() {
        return new DiscoverParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The home fragment is looked up by tag in the parent manager. If it is absent, the media
        // type falls back to 0, which gives the series presets.
        HomeFragment home = (HomeFragment) getParentFragmentManager().findFragmentByTag("home_fragment");
        mediaType = home == null ? 0 : home.mediaType;
        searchEditText = view.findViewById(R.id.search_edit_text_view);
        searchEditText.setOnEditorActionListener(new SearchEditorListener(this));
        // Only media type 1 selects the movie URL and title arrays; any other value selects the
        // series arrays.
        String[] urls = getResources().getStringArray(mediaType == 1 ? R.array.movie_preset_urls : R.array.series_preset_urls);
        showPages(new PresetSearchPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mediaType, urls,
                new SearchPreferences()),
                getResources().getStringArray(mediaType == 1 ? R.array.movie_preset_titles : R.array.series_preset_titles));
    }

    /** Searches series, movies and people for the typed text, one tab each. */
    public void performSearch() {
        // Surrounding whitespace is dropped; an empty query is still searched.
        String query = searchEditText.getText().toString().trim();
        // The same query fills all three tabs, in the order series, movies, people, matching
        // search_tab_titles.
        showPages(new ManualSearchPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                new String[]{query, query, query}, new SearchPreferences()),
                getResources().getStringArray(R.array.search_tab_titles));
    }

    public final void showPages(PagerAdapter adapter, String[] titles) {
        // getView() is null before onViewCreated, so showPages must only run once the view exists.
        ViewPager pager = getView().findViewById(R.id.discover_view_pager);
        pager.setAdapter(adapter);
        TabLayout tabs = getView().findViewById(R.id.tab_layout_1);
        tabs.setupWithViewPager(pager);
        // Each title needs a tab at its index. If there are more titles than tabs, getTabAt
        // returns null and setText throws.
        for (int i = 0; i < titles.length; i++) tabs.getTabAt(i).setText(titles[i]);
    }
}
