/*
 * Applies the spinner choices tracked in DiscoverFragment.filterSelections when the apply button
 * is clicked. It copies them into filterSettings, swaps both panels for the results list, and
 * resets the results controller.
 */
package app.ui.discover;

import android.view.View;

import com.raltaren.onmywatch.R;

public class FilterApplyListener implements View.OnClickListener {

    public final DiscoverFragment fragment;

    public FilterApplyListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.getContext() == null) {
            return;
        }
        // Scrolling happens only when there are rows, because position 0 does not exist in an
        // empty list.
        if(fragment.adapter.getItemCount() > 0) {
            fragment.recyclerView.scrollToPosition(0);
        }
        // set the new filter options
        int[] genres = new int[2]; // two genre filters
        // A spinner with no tracked selection counts as 0, so an untouched genre filter is stored
        // as 0.
        genres[0] = fragment.filterSelections.get(R.id.genre1_search_item) != null ? fragment.filterSelections.get(R.id.genre1_search_item) : 0;
        genres[1] = fragment.filterSelections.get(R.id.genre2_search_item) != null ? fragment.filterSelections.get(R.id.genre2_search_item) : 0;
        fragment.filterSettings.setGenres(fragment.getContext(), genres);
        // networks only for series
        if(fragment.mediaType == 0) {
            // Only one network value is kept, and only when mediaType is 0; for other media types
            // the stored networks are left as they were.
            int[] networks = new int[1]; // one network filter
            networks[0] = fragment.filterSelections.get(R.id.network_search_item) != null ? fragment.filterSelections.get(R.id.network_search_item) : 0;
            fragment.filterSettings.setNetworks(fragment.getContext(), networks);
        }
        int sortBy = fragment.filterSelections.get(R.id.sort_by_search_item) != null ? fragment.filterSelections.get(R.id.sort_by_search_item) : 0;
        fragment.filterSettings.setSortBy(fragment.getContext(), sortBy);

        // hide filter panel
        fragment.filterPanel.setVisibility(View.GONE);
        fragment.searchPanel.setVisibility(View.GONE);
        // show recycler view
        fragment.recyclerView.setVisibility(View.VISIBLE);
        fragment.resultsController.reset();
    }
}
