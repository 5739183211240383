/*
 * Refreshes the autocomplete suggestions with the given results, then runs the user list search
 * with the current search box text. The text is split on single spaces into exactly seven words.
 * The resulting LiveData is observed, with the parent fragment as lifecycle owner, by a
 * ListResultObserver that fills the fragment's list.
 */
package app.ui.discover;

import androidx.lifecycle.LiveData;

import com.raltaren.onmywatch.models.UserListModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsUpdater implements Runnable {

    public final UserListsFragment fragment;
    public final List results;

    public SearchResultsUpdater(UserListsFragment fragment, List results) {
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    public void run() {
        fragment.resultsAdapter.clear();
        fragment.resultsAdapter.addAll(results);
        fragment.resultsAdapter.notifyDataSetChanged();

        String searchText = fragment.searchEditText.getText().toString();
        String[] searchParts = searchText.split(" ");
        List<String> searchPartsList = new ArrayList<>();
        // the search takes seven words, missing ones are passed as empty strings
        for (int i = 0; i < 7; i++) {
            // Example: "action comedy" gives "action", "comedy" and five empty strings, and any
            // words after the seventh are dropped; empty text splits into one empty word.
            if (i <= searchParts.length - 1) {
                searchPartsList.add(searchParts[i]);
            } else {
                searchPartsList.add("");
            }
        }
        // Without a parent fragment there is no lifecycle owner to observe with, so the query is
        // skipped.
        if (fragment.getParentFragment() != null) {
            LiveData<List<UserListModel>> lists = fragment.database.userListDao().search(
                    searchPartsList.get(0),
                    searchPartsList.get(1),
                    searchPartsList.get(2),
                    searchPartsList.get(3),
                    searchPartsList.get(4),
                    searchPartsList.get(5),
                    searchPartsList.get(6)
            );
            lists.observe(fragment.getParentFragment(), new ListResultObserver(fragment, lists));
        }
    }
}
