/*
 * On each change of the observed UserList list, swaps the new lists into the fragment's adapter
 * and then reapplies the fragment's saved state from the bundle given at construction.
 */
package app.ui.discover;

import app.model.UserList;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.raltaren.onmywatch.MasterActivity;

import java.util.List;

public class ListUpdateObserver implements Observer<List<UserList>> {

    public final Bundle args;
    public final UserListsFragment fragment;

    public ListUpdateObserver(UserListsFragment fragment,
                              Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public void onChanged(List<UserList> userLists) {
        // Clearing before addAll leaves the adapter holding exactly the new lists, with no
        // leftovers or duplicates, while keeping the same items list object.
        fragment.adapter.items.clear();
        fragment.adapter.items.addAll(userLists);
        // notify the adapter's observers that the data set changed
        fragment.adapter.notifyDataSetChanged();
        MasterActivity.restoreFragmentState(fragment, args);
    }
}
