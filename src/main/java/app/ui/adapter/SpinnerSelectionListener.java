package app.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.raltaren.onmywatch.models.UserListModel;

// The options spinner created from user list options has different actions according to its clicked index
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final UserListOptionsAdapter.UserListOptionsViewHolder holder;
    public final String[] options;
    private final UserListOptionsAdapter adapter;

    public SpinnerSelectionListener(UserListOptionsAdapter.UserListOptionsViewHolder holder,
                             UserListOptionsAdapter adapter, String[] options) {
        this.holder = holder;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The holder's current position picks the list, and the item must be a UserListModel or
        // the cast fails.
        UserListModel userListModel = (UserListModel) adapter.items.get(holder.getAdapterPosition());
        switch (position) {
            // This also covers the resting last entry, including the first callback when the
            // spinner is set up.
            default: // Do nothing for the placeholder item
                break;
            case 0: // First option
                adapter.listener3.onFirstOptionSelected(userListModel);
                // Lock selection to last item to enable clicking same item more than once
                holder.optionsSpinner.setSelection(options.length - 1, false);
                break;
            case 1: // Second option
                adapter.listener3.onSecondOptionSelected(userListModel);
                holder.optionsSpinner.setSelection(options.length - 1, false);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
