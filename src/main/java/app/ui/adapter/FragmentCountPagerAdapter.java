/*
 * Pager adapter whose page count and pages both come from outside: getCount returns the public
 * count field, and getItem asks provider to build each page. Both must be set before the pager
 * asks for pages.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentCountPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public interface FragmentProvider {
        Fragment createFragment(int position);
    }

    public int count;
    public FragmentProvider provider;

    public FragmentCountPagerAdapter(androidx.fragment.app.FragmentManager fragment_manager, int behavior) {
        super(fragment_manager, behavior);
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return provider.createFragment(position);
    }
}
