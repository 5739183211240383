/*
 * Opens the discover screen on click. If the home fragment is attached to an activity, it adds a
 * new DiscoverParentFragment over the master container with a slide-down entry animation and a
 * fade-out exit animation, and records the change on the back stack.
 */
package app.ui.discover;

import android.view.View;

import com.raltaren.onmywatch.R;

public class DiscoverClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public DiscoverClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A detached fragment has no activity, so there is no fragment manager to use.
        if (fragment.getActivity() == null) {
            return;
        }

        DiscoverParentFragment topFragment = DiscoverParentFragment.newInstance();
        androidx.fragment.app.FragmentManager fm = fragment.getActivity().getSupportFragmentManager();

        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
        transaction.add(R.id.master_fragments_container, topFragment,
                "discover_parent_fragment");
        // The back stack entry lets the back button remove the added fragment again.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
