/*
 * On each change of the observed UserListModel list, passes the new list to
 * UserListsFragment.updateList and then restores the fragment's state from the bundle this
 * observer was built with.
 */
package app.ui.discover;

import com.raltaren.onmywatch.models.UserListModel;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.raltaren.onmywatch.MasterActivity;

import java.util.List;

public class ListLoadObserver implements Observer<List<UserListModel>> {

    public final Bundle args;
    public final UserListsFragment fragment;

    public ListLoadObserver(UserListsFragment fragment,
                            Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public void onChanged(List<UserListModel> stringResults) {
        UserListsFragment.updateList(fragment, stringResults);
        MasterActivity.restoreFragmentState(fragment, args);
    }
}
