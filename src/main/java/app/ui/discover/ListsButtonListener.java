/*
 * Click handler that opens ListTypeFragment over the host's master container, passing the
 * list-type title array and an up-enabled flag as arguments.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltaren.onmywatch.R;

public class ListsButtonListener implements View.OnClickListener {

    public final HomeFragment homeFragment;

    public ListsButtonListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // Without a host there is no activity fragment manager, so the click is ignored.
        if (homeFragment.getActivity() == null) {
            return;
        }
        String[] stringArray =
                homeFragment.getResources()
                        .getStringArray(R.array.list_type_titles);
        Fragment listTypeFragment = new ListTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("list_type_names", stringArray);
        bundle.putBoolean("is_up_enabled", true);
        listTypeFragment.setArguments(bundle);
        FragmentManager fragmentManager = homeFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        // Animations must be set before add to apply to it: the new fragment slides down on entry
        // and fades out on exit.
        transaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
        // add, not replace, keeps the home fragment underneath. With the back-stack entry,
        // pressing back pops the transaction and removes the list fragment.
        transaction.add(R.id.master_fragments_container, listTypeFragment,
                "lists_watch_and_user_parent_fragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
