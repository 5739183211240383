package app.ui.discover;

import android.text.Editable;
import android.text.TextWatcher;

import paging.grid.AppExecutors;

/** Typing in a list's search box suggests tags and narrows the grid (off the main thread). */
public class SearchTextWatcher implements TextWatcher {
    /**
     * The same fragment is handed to every search task.
     */
    public final ListMediaFragment fragment;

    public SearchTextWatcher(ListMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Each change queues its own task. Only the fragment is passed on, not the changed text or
        // positions.
        AppExecutors.getInstance().backgroundExecutor.execute(() -> ListMediaFragment.loadSearchTags(fragment));
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
