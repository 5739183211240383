/*
 * Abstract RecyclerView adapter for user lists that binds each row's name and item count, and
 * reports taps with the chosen UserList and the row's checkbox. Subclasses supply
 * onCreateViewHolder. The placeholder flag makes every row view type -1, which onBindViewHolder
 * skips. setPlaceholder(true) replaces the items with a single entry so that one placeholder row
 * shows. Callers fill items directly.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.R;

import app.model.UserList;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSelectionAdapter extends RecyclerView.Adapter<ListSelectionAdapter.ListSelectionHolder> {
    public final ListSelectionListener listener;
    public final List<UserList> items;
    /**
     * While true, getItemViewType returns -1 for every position.
     */
    public boolean placeholder;

    public class ListSelectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameText;
        public final TextView countText;
        public final Spinner optionsSpinner;
        public final AppCompatCheckBox checkBox;

        public ListSelectionHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.list_name_text_view);
            countText = itemView.findViewById(R.id.item_count_text_view);
            optionsSpinner = itemView.findViewById(R.id.options_spinner);
            checkBox = itemView.findViewById(R.id.checkbox_view);
            // The checkbox is optional in the row layout; when present it ignores direct taps, so
            // a tap anywhere on the row is handled by the row's click listener instead.
            if (checkBox != null) {
                checkBox.setClickable(false);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Hands over the row's checkbox, which is null for layouts without one.
            listener.onListSelected(items.get(position), checkBox);
        }
    }

    public ListSelectionAdapter(ListSelectionListener listener) {
        super();
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ListSelectionHolder holder, int position) {
        if (holder.getItemViewType() == -1) {
            return;
        }

        UserList item = items.get(position);
        holder.nameText.setText(item.getName());
        // String.valueOf makes the count a CharSequence; passing an int to setText would be
        // treated as a string resource id.
        holder.countText.setText(String.valueOf(item.getItemCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (placeholder) ? -1 : 0;
    }

    public interface ListSelectionListener {
        void onListSelected(UserList item, AppCompatCheckBox checkBox);
    }

    // In placeholder mode the list holds a single null entry shown as the placeholder row
    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
        // Switching to false only changes the flag; replacing the items and refreshing the rows is
        // left to the caller.
        if (placeholder) {
            items.clear();
            items.add(null);
            notifyDataSetChanged();
        }
    }
}
