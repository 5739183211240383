/*
 * Shows one page per URL in urls, all for the same media type and search preferences. Page 0 is a
 * DiscoverFragment given its arguments directly: the preset_search mode, the media type, the URL
 * and the preferences wrapped with Parcels.wrap. Every later page is a DiscoverResultsFragment
 * from its factory method.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.discover.DiscoverFragment;
import app.ui.discover.DiscoverResultsFragment;

import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.parceler.Parcels;

public class PresetSearchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public final String[] urls;
    public final int mediaType;
    public final SearchPreferences preferences;

    public PresetSearchPagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior, int mediaType, String[] urls, SearchPreferences preferences) {
        super(fragment_manager, behavior);
        this.urls = urls;
        this.mediaType = mediaType;
        this.preferences = preferences;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String url = urls[position];
        // Only the first URL gets a DiscoverFragment; for example, with three URLs, pages 1 and 2
        // are result pages.
        if (position == 0) {
            Fragment fragment = new DiscoverFragment();
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("search_type", "preset_search");
            fragmentBundle.putInt("media_type", mediaType);
            fragmentBundle.putString("search_url", url);
            fragmentBundle.putParcelable("search_preferences", Parcels.wrap(preferences));
            fragment.setArguments(fragmentBundle);
            return fragment;
        }
        return DiscoverResultsFragment.newInstance("preset_search", mediaType, url, preferences);
    }
}
