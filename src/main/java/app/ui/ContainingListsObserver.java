package app.ui;

import org.parceler.Parcels;
import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the lists that contain the given movie or television series.
 */
public class ContainingListsObserver implements androidx.lifecycle.Observer {

    /** Observer that created this one. */
    public final ListsLoadedObserver holder;
    /** Created lists of the user. */
    public final List<UserListModel> lists;

    public ContainingListsObserver(ListsLoadedObserver holder, List<UserListModel> lists) {
        this.holder = holder;
        this.lists = lists;
    }

    @Override
    public void onChanged(Object value) {
        List containingLists = (List) value;
        /* Fetch the lists that have the watched movie or series. */
        if (containingLists != null) {
            // The list is cast and used directly, so it must be an ArrayList.
            holder.activity.containingLists = (ArrayList<UserListModel>) containingLists;
        } else {
            holder.activity.containingLists = new ArrayList<>();
        }

        /* Set back the change made by the user. */
        AddToListActivity activity = holder.activity;
        // With no saved state the new selection starts as a copy, so edits do not change
        // containingLists and SaveListRunnable can compare the two.
        activity.newContainingLists = activity.savedState == null ?
                new ArrayList<>(holder.activity.containingLists) :
                (ArrayList<UserListModel>) Parcels.unwrap(activity.savedState.getParcelable("new_containing_list"));

        /* Add the adapter to the list. */
        activity.resultsRecyclerView.setAdapter(activity.listAdapter);
        /* Update the list items. */
        AddToListActivity.onUserListsLoaded(activity, lists);

        /* Check if any search text was saved. */
        if (activity.savedState != null) {
            /* Restore the saved search text. */
            String searchText = activity.savedState.getString("search_text");
            // Keyboard state is set only when non-empty search text is restored.
            if (searchText != null && !searchText.equals("")) {
                /* Show or hide the keyboard. */
                if (MasterActivity.keyboardShown) {
                    MasterActivity.showSoftKeyboard(activity.searchEditText);
                } else {
                    MasterActivity.hideSoftKeyboard(activity.searchEditText);
                }
                searchText = activity.savedState.getString("search_text");
                // Setting the text fires SearchTextWatcher, so the tag search runs again.
                activity.searchEditText.setText(searchText);
            }
        }

        /* Enable saving. */
        activity.saveButton.setOnClickListener(new AddToListCancelListener(holder.activity));
    }

}
