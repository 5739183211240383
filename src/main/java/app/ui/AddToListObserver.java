/*
 * One-shot observer for a user-list search: the first emitted value is cast to UserListModel
 * entries and passed to the activity.
 */
package app.ui;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.List;

// Takes one search result, stops observing and hands the lists to the activity
public class AddToListObserver implements androidx.lifecycle.Observer {
    public final AddToListActivity activity;
    public final LiveData data;

    public AddToListObserver(AddToListActivity activity, LiveData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onChanged(Object obj) {
        List<UserListModel> lists = (List<UserListModel>) obj;
        // Removed before the hand-off so that later changes to the same query do not load the
        // lists again.
        data.removeObserver(this);
        AddToListActivity.onUserListsLoaded(activity, lists);
    }
}
