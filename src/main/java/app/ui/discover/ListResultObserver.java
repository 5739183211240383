/*
 * Takes the result of a user list search query and hands it to UserListsFragment.updateList. It
 * removes itself first, so each query fills the list once and later changes to the same query are
 * ignored.
 */
package app.ui.discover;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.models.UserListModel;

import java.util.List;

public class ListResultObserver implements androidx.lifecycle.Observer<List<UserListModel>> {

    public final UserListsFragment fragment;
    public final LiveData liveData;

    public ListResultObserver(UserListsFragment fragment, LiveData liveData) {
        this.fragment = fragment;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(List<UserListModel> userListModels) {
        liveData.removeObserver(this);
        UserListsFragment.updateList(fragment, userListModels);
    }
}
