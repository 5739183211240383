/*
 * Shows a title's overview, rating, release date and status, taken from the first item of the
 * parent HostFragment's detail view model. Below that is a paged grid of recommendations. A
 * PagingScrollListener fills the grid through PageChangeListener, and each page comes from
 * fetchRecommendations, which hands the response to RecommendationsResultHandler. Unloaded slots
 * hold the single placeholder instance, and every check against it is by identity.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;
import app.ui.adapter.MediaGridAdapter;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import paging.grid.PagingConfig;
import paging.grid.PagingScrollListener;

/** A title's first detail page: overview, rating, date and status, then recommendations. */
public class MediaOverviewFragment extends Fragment implements MediaGridAdapter.MediaClickListener {
    public PagingScrollListener pagingGrid;
    public MediaGridAdapter adapter;
    public SearchPreferences searchPreferences = new SearchPreferences();
    public int mediaType;
    public String mediaId;
    /** Stands in a grid slot until its page arrives. */
    public final MediaItem placeholder = new MediaItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mediaType also indexes the recommendation_urls array, so it must lie within that array's
        // range.
        mediaType = getArguments().getInt("media_type");
        mediaId = getArguments().getString("media_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent must be a HostFragment whose mediaItems already holds at least one item.
        HostFragment host = (HostFragment) getParentFragment();
        MediaItem item = host.detailViewModel.mediaItems.get(0);
        ((TextView) view.findViewById(R.id.overview_text_view)).setText(item.getOverview());
        ((TextView) view.findViewById(R.id.rating_text_view)).setText(
                getString(R.string.rating_text, item.getVoteAverage()));
        ((TextView) view.findViewById(R.id.release_date_text_view)).setText(ScheduledMedia.formatDate(item.getReleaseDate()));
        ((TextView) view.findViewById(R.id.status_text_view)).setText(item.getReleaseStatus());

        int span = getResources().getInteger(R.integer.search_column_span);
        RecyclerView recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        adapter = new MediaGridAdapter(this, getContext(), AppUtils.masterCardSize(this));
        recyclerView.setAdapter(adapter);
        // One row of the grid is one page of the service's results.
        pagingGrid = new PagingScrollListener(false, 3, new PagingConfig(new PageChangeListener(this),
                getResources().getInteger(R.integer.api_page_size), 1), placeholder, recyclerView,
                adapter, true);
        recyclerView.addOnScrollListener(pagingGrid);
        // reset() is called only after the listener is attached and the adapter is set, so
        // anything it starts finds both in place.
        pagingGrid.reset();
    }

    public static void fetchRecommendations(MediaOverviewFragment fragment, int pageKey, int position, int changeType) {
        // After detaching there is no context, and getResources() would throw, so the fetch is
        // dropped instead.
        if (fragment.getContext() == null) return;
        String url = fragment.getResources().getStringArray(R.array.recommendation_urls)[fragment.mediaType];
        // The media id fills the URL's id path parameter. searchPreferences supplies the page
        // number and filters.
        AppUtils.createSearchRequest(url, fragment.mediaId, fragment.searchPreferences, fragment.getContext())
                .fetchAsString(new RecommendationsResultHandler(fragment, pageKey, position, changeType));
    }

    public void updateEmptyView() {
        if (getView() == null) return;
        boolean empty = true;
        // An empty adapter also counts as empty, because the loop never clears the flag.
        for (MediaItem item : adapter.items) empty &= item == placeholder;
        getView().findViewById(R.id.no_data_text_view).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        MediaItem item = adapter.items.get(position);
        // Taps on a slot still waiting for its page do nothing.
        if (item != placeholder) ((MasterActivity) getActivity()).openMediaDetails(item, null);
    }

    @Override
    public void onAddClick(int position) {
        MediaItem item = adapter.items.get(position);
        if (item != placeholder) ((MasterActivity) getActivity()).addToList(item);
    }
}
