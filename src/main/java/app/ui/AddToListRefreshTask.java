/*
 * Refills the search adapter with the given items. It then queries the user lists with the search
 * text split into exactly seven keywords and observes the result through AddToListObserver.
 */
package app.ui;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;

// Refills the adapter, then searches the user lists by the first seven words of the search text
public class AddToListRefreshTask implements Runnable {
    public final AddToListActivity activity;
    public final List items;

    public AddToListRefreshTask(AddToListActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        activity.searchAdapter.clear();
        activity.searchAdapter.addAll(items);
        activity.searchAdapter.notifyDataSetChanged();

        String[] parts = activity.searchEditText.getText().toString().split(" ");
        ArrayList<String> keywords = new ArrayList<>();
        // Missing words are padded with empty strings and extra words are dropped: "star wars"
        // gives star, wars and five empty keywords.
        for (int i = 0; i < 7; i++) {
            keywords.add(i <= parts.length - 1 ? parts[i] : "");
        }

        LiveData<List<UserListModel>> results = activity.database.userListDao().search(
                keywords.get(0), keywords.get(1), keywords.get(2), keywords.get(3),
                keywords.get(4), keywords.get(5), keywords.get(6));
        // With the activity as lifecycle owner, delivery stops when the screen is destroyed.
        results.observe(activity, new AddToListObserver(activity, results));
    }
}
