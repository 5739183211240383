package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltaren.onmywatch.R;

import app.model.UserList;
import app.util.AppUtils;

/**
 * Shows user lists by name and item count, with no spinner or checkbox.
 */
public class UserListAdapter extends ListSelectionAdapter {

    public UserListAdapter(ListSelectionAdapter.ListSelectionListener listener) {
        super(listener);
    }

    public class UserListViewHolder extends ListSelectionAdapter.ListSelectionHolder {

        public UserListViewHolder(View itemView, int viewType) {
            super(itemView);

            // Regular list items hide the options spinner and checkbox
            if (viewType != -1) {
                optionsSpinner.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(ListSelectionAdapter.ListSelectionHolder holder, int position) {
        // Don't add text to the placeholder view if in use
        if (holder.getItemViewType() == -1) return;

        ListSelectionAdapter.ListSelectionHolder listHolder = holder;
        UserList userList = items.get(position);
        // The name goes through AppUtils.formatName before it is shown.
        listHolder.nameText.setText(AppUtils.formatName(userList.getName()));
        listHolder.countText.setText(String.valueOf(userList.getItemCount()));
    }

    @Override
    public ListSelectionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Placeholder layout for view type -1, list model layout otherwise
        View view = inflater.inflate(viewType == -1
                ? R.layout.item_list_placeholder : R.layout.object_list_model, viewGroup, false);

        return new UserListViewHolder(view, viewType);
    }
}
