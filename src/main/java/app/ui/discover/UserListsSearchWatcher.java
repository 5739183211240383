/*
 * On each text change, queries the database for tags matching the field's text off the main
 * thread. The results are handed to SearchResultsUpdater, which is posted to the main thread.
 */
package app.ui.discover;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import app.database.dao.SearchListTagDao;
import paging.grid.AppExecutors;

import com.raltaren.onmywatch.database.AppDatabase;

import java.util.List;

public class UserListsSearchWatcher implements TextWatcher {

    public final UserListsFragment fragment;

    public UserListsSearchWatcher(UserListsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // A task is queued for every change, and the checks below run inside it, so changes on
        // other list types still queue work that returns early.
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() { @Override public void run() {

                    // Tag search applies only when the fragment's listType is 1.
                    if (fragment.listType != 1) {
                        return;
                    }

                    if (fragment.getContext() == null) {
                        return;
                    }

                    // The text is read from the fragment's field when the task runs, not taken
                    // from charSequence.
                    String text = fragment.searchEditText.getActiveText();
                    SearchListTagDao dao = AppDatabase.getInstance(fragment.getContext()).searchListTagDao();
                    final List<String> tags = dao.searchTags(text);
                    // Posting to the main looper makes SearchResultsUpdater run on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(
                            new SearchResultsUpdater(fragment, tags));
                }
            }
        );
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
