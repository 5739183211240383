/*
 * Editor-action handler for the discover search field: empty text is ignored; otherwise the
 * keyboard is hidden, focus moves to top_layout and the owner runs performSearch.
 */
package app.ui.discover;

import android.view.KeyEvent;
import android.widget.TextView;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

public class SearchEditorListener implements TextView.OnEditorActionListener {
    public final DiscoverParentFragment owner;

    public SearchEditorListener(final DiscoverParentFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final String input = owner.searchEditText.getText().toString();
        // Returning true consumes the action either way; text made only of spaces is not empty and
        // still searches.
        if (input.equals("")) {
            return true;
        }
        MasterActivity.hideSoftKeyboard(owner.searchEditText);
        owner.getView().findViewById(R.id.top_layout).requestFocus();
        owner.performSearch();
        return true;
    }
}
