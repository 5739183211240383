/*
 * List picker built on ListSelectionAdapter that inflates either a placeholder row or a list row.
 * On each bind of a list row, it hands the row's checkbox and its UserListModel to onListChecked.
 * The single listener object given to the constructor must implement both ListSelectionListener
 * and UserListPickerListener. Every non-placeholder item must be a UserListModel for the cast in
 * onBindViewHolder to succeed.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.UserListModel;

public class UserListPickerAdapter extends ListSelectionAdapter {
    public final UserListPickerListener listener2;

    public class ListPlaceholderHolder extends ListSelectionHolder {

        public ListPlaceholderHolder(View itemView, int viewType) {
            super(itemView);
            // Placeholder rows keep their layout as inflated, while list rows hide the options
            // spinner.
            if (viewType == -1) {
                return;
            }

            optionsSpinner.setVisibility(View.GONE);
        }

    }

    public UserListPickerAdapter(ListSelectionListener listener) {
        super(listener);
        // Throws ClassCastException unless the listener also implements UserListPickerListener.
        this.listener2 = (UserListPickerListener) listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelectionHolder holder, int position) {
        // The base class sets the name and count first and does nothing for placeholder rows.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == -1) {
            return;
        }
        listener2.onListChecked(holder.checkBox, (UserListModel) items.get(position));
    }

    @NonNull
    @Override
    public ListSelectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // -1 is the type the base class returns for every row in placeholder mode.
        int layout = (viewType == -1) ?
                R.layout.item_list_placeholder_marginless :
                R.layout.object_list_model_marginless;
        View view = inflater.inflate(layout, parent, false);
        return new ListPlaceholderHolder(view, viewType);
    }

    public interface UserListPickerListener {
        void onListChecked(AppCompatCheckBox checkBox, UserListModel model);
    }

}
