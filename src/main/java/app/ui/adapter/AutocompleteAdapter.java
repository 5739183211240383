/*
 * Supplies a filterable dropdown of strings and keeps a full copy of the starting list, so every
 * search runs against all entries. The filter lowercases each entry and the typed text, and keeps
 * the entries that contain the text. publishResults then replaces the adapter's contents with
 * those matches. getView reads originalItems, the list handed to the superclass, so rows show
 * whatever the last published filter left there.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.raltaren.onmywatch.R;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends ArrayAdapter<String> {

    public final List<String> allItems;
    public final List<String> filteredItems;
    public final List<String> originalItems;
    public final Context context;

    public AutocompleteAdapter(Context context, int resId, int textResId, List<String> objects) {
        super(context, resId, textResId, objects);
        this.context = context;
        this.originalItems = objects;
        // Copied at construction, so later clear() and add() calls on the adapter's contents never
        // shrink the set that performFiltering searches.
        allItems = new ArrayList<>(objects);
        filteredItems = new ArrayList<>();
    }

    public final Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null constraint gives empty results with count 0, which publishResults ignores, so
            // the current rows stay as they are.
            if (constraint != null) {
                filteredItems.clear();

                for (String item : allItems) {
                    String itemStr = item.toLowerCase();

                    // Case-insensitive substring match: typing "av" keeps both "Avatar" and
                    // "Lavender".
                    if (itemStr.contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // A copy is published, so the next pass can clear filteredItems while the main
                // thread still reads these results.
                filterResults.values = new ArrayList<>(filteredItems);
                filterResults.count = filteredItems.size();

                return filterResults;
            }
            return new FilterResults();
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Values are null when the constraint was null, but the count check below keeps that
            // null from being iterated.
            List<String> filteredValues = (ArrayList<String>) results.values;

            // TODO: see if there's a more efficient way to filter the autocomplete
            if (results.count > 0) {
                // Only reached with at least one match, so a search with no matches leaves the
                // previous rows showing rather than emptying the list.
                clear();
                for (String searchItem : filteredValues) {
                    add(searchItem);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.autocomplete_item, parent, false);
            }
        }
        // The position indexes the adapter's current contents, which publishResults has just
        // rewritten to the filtered matches.
        String gridItem = originalItems.get(position);
        if (gridItem != null) {
            TextView nameTextView = (TextView) view.findViewById(R.id.lbl_name);
            if (nameTextView != null) {
                nameTextView.setText(gridItem);
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
