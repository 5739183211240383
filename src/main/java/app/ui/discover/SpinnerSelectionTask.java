/*
 * Attaches DiscoverFragment as a spinner's selection listener, then selects the position tracked
 * in filterSelections for the given item id.
 */
package app.ui.discover;

import android.widget.Spinner;

public class SpinnerSelectionTask implements Runnable {

    public final Spinner spinner;
    public final DiscoverFragment fragment;
    public final int itemId;

    public SpinnerSelectionTask(DiscoverFragment fragment, Spinner spinner, int itemId) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        spinner.setOnItemSelectedListener(fragment); // set the listener first
        // get the tracked value
        int select = fragment.filterSelections.get(itemId) != null ? fragment.filterSelections.get(itemId) : 0;
        spinner.setSelection(select); // then apply latest selected value
    }
}
