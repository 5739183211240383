/*
 * Refreshes the add-to-list tag suggestions on each text change. The database query runs on the
 * background executor, and its results go back to the main thread in an AddToListRefreshTask.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import paging.grid.AppExecutors;
import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.database.AppDatabase;

import java.util.List;

/**
 * Listens to any character addition or deletion on AddToListActivity.searchEditText.
 * Triggers search tags matching.
 */
public class SearchTextWatcher implements TextWatcher {

    /** Hosting activity. */
    public final AddToListActivity activity;

    /** Add-To-List Activity Context. */
    public SearchTextWatcher(AddToListActivity activity) {
        this.activity = activity;
    }

    /* Unused: */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /* Unused: */
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AddToListActivity thisActivity = activity;
                // The query is read from the edit text when the task runs, not from the s
                // argument, so it holds the text as it stands at that moment.
                String query = thisActivity.searchEditText.getActiveText();
                /* Fetch tags from the database. */
                List<String> searchTags = AppDatabase.getInstance(thisActivity).tagSuggestionDao().searchTags(query);
                // Posting to the main looper lets the refresh task touch views, which this
                // background thread must not do.
                new Handler(Looper.getMainLooper()).post(new AddToListRefreshTask(thisActivity, searchTags));
            }
        });
    } //end onTextChanged()

}
