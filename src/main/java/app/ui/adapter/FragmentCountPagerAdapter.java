package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentCountPagerAdapter extends b.l.d.x {
    public interface FragmentProvider {
        Fragment createFragment(int position);
    }

    public int count;
    public FragmentProvider provider;

    public FragmentCountPagerAdapter(b.l.d.q fragment_manager, int behavior) {
        super(fragment_manager, behavior);
    }

    @Override
    public int a() {
        return count;
    }

    @NonNull
    @Override
    public Fragment a(int position) {
        return provider.createFragment(position);
    }
}
