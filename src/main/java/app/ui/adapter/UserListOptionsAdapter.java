/*
 * Shows user lists in which each non-placeholder row carries an options spinner, with its choices
 * taken from a string array resource. The spinner starts on its last entry, which
 * OptionsSpinnerAdapter draws empty and SpinnerSelectionListener ignores. Picking the first or
 * second entry calls listener3 with that row's list. Placeholder rows, view type -1, use a
 * separate layout and get no spinner setup.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltaren.onmywatch.R;

import app.model.UserList;

public class UserListOptionsAdapter extends ListSelectionAdapter {

    public final UserListActionListener listener3;

    public interface UserListActionListener {
        void onFirstOptionSelected(UserList userList);

        void onSecondOptionSelected(UserList userList);
    }

    public UserListOptionsAdapter(ListSelectionListener listener) {
        super(listener);
        // The same listener must also implement UserListActionListener, or construction throws
        // ClassCastException.
        this.listener3 = (UserListActionListener) listener;
    }

    public class UserListOptionsViewHolder extends ListSelectionHolder {

        public UserListOptionsViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType != -1) {
                String[] options = itemView.getContext().getResources().getStringArray(R.array.options_spinner_titles);

                OptionsSpinnerAdapter spinAdapter = new OptionsSpinnerAdapter(options, itemView.getContext());
                optionsSpinner.setAdapter(spinAdapter);

                // Starts on the last, blank entry, so no real option counts as chosen until the
                // user picks one, and the listener can set it back here after each pick.
                optionsSpinner.setSelection(options.length - 1);

                optionsSpinner.setOnItemSelectedListener(
                        new SpinnerSelectionListener(this, UserListOptionsAdapter.this, options));

                // The checkbox is hidden on option rows; only the spinner is offered.
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ListSelectionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Placeholder layout for view type -1, list model layout otherwise
        View view = inflater.inflate(viewType == -1
                 ? R.layout.item_list_placeholder : R.layout.object_list_model, viewGroup, false);

        return new UserListOptionsViewHolder(view, viewType);
    }
}
