/*
 * Drives an options spinner whose closed view is always an empty, hidden-text row, so the spinner
 * shows only its drop-down. The drop-down renders every option as a text row except the last,
 * which uses the empty layout and works as a blank resting entry. Items, ids and data-set
 * observers are left unimplemented, so the options array is fixed once the adapter is built.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.raltaren.onmywatch.R;

public class OptionsSpinnerAdapter implements SpinnerAdapter {

    public final String [] options;
    public final Context context;

    public OptionsSpinnerAdapter(String [] options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array counts as zero options, and isEmpty agrees with this.
        return options != null ? options.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers work with the selected position and the options
        // array directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView is returned as is, since it already holds the hidden-text empty
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_empty_object, parent, false);

            ((TextView) convertView.findViewById(R.id.option_text_view)).setVisibility(View.GONE);
        }

        return  convertView;
    }

    @Override
    public boolean isEmpty() {
        return options == null || options.length == 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View item;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The last position is the blank resting entry, so options must be non-null and end with a
        // placeholder string that is never shown.
        if (position == options.length - 1) item = inflater.inflate(R.layout.spinner_empty_object, parent, false);
        else {
            item = inflater.inflate(R.layout.spinner_options_object, parent, false);
            ((TextView) item.findViewById(R.id.option_text_view)).setText(options[position]);
        }

        return item;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
