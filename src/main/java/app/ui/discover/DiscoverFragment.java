/*
 * Shows the discover page. Four spinners record the chosen filter positions by spinner id, and a
 * search button applies them through FilterApplyListener. A grid of results is paged by a
 * PagingScrollListener that calls back into insert and remove. Both route to fetchResults, which
 * points the shared search preferences at a position and sends a request whose answer goes to
 * SearchResultCallback. Clicks on filler placeholder cells are ignored.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;
import app.ui.adapter.MediaGridAdapter;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.parceler.Parcels;

import java.util.HashMap;
import java.util.Map;

import paging.grid.PagingConfig;
import paging.grid.PagingScrollListener;

/** The discover page: genre, network and sort filters, then the titles that match, paged. */
public class DiscoverFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        MediaGridAdapter.MediaClickListener, PagingConfig.ChangeListener {
    public MediaGridAdapter adapter;
    public RecyclerView recyclerView;
    /** Spinner id to the chosen position. */
    public final Map<Integer, Integer> filterSelections = new HashMap<>();
    /**
     * Unwrapped from the arguments once, then changed by setTargetPage before every request, so
     * all page requests share this one object.
     */
    public SearchPreferences filterSettings;
    public int mediaType;
    public String url;
    public View filterPanel;
    public View searchPanel;
    public PagingScrollListener resultsController;
    /**
     * One shared filler item. Click handlers compare by identity (!=), so only this exact instance
     * is skipped.
     */
    public final MediaItem placeholder = new MediaItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding media_type, search_url and
        // search_preferences; getArguments() returning null here would throw.
        mediaType = getArguments().getInt("media_type");
        url = getArguments().getString("search_url");
        filterSettings = Parcels.unwrap(getArguments().getParcelable("search_preferences"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        filterPanel = view.findViewById(R.id.filter_panel);
        searchPanel = view.findViewById(R.id.search_panel);
        setUpSpinner(view, R.id.genre1_search_item, R.array.genre_titles);
        setUpSpinner(view, R.id.genre2_search_item, R.array.genre_titles);
        setUpSpinner(view, R.id.network_search_item, R.array.network_titles);
        setUpSpinner(view, R.id.sort_by_search_item, R.array.sort_by_titles);
        // Networks are a series filter only.
        if (mediaType != 0) view.findViewById(R.id.network_search_item).setVisibility(View.GONE);
        // The button listener gets this fragment, which gives it access to filterSelections and
        // filterSettings.
        view.findViewById(R.id.search_button).setOnClickListener(new FilterApplyListener(this));

        recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_column_span)));
        adapter = new MediaGridAdapter(this, getContext(), AppUtils.masterCardSize(this));
        recyclerView.setAdapter(adapter);
        // This fragment is the PagingConfig change listener, so the paging listener's page
        // insertions and removals arrive in insert and remove below. The page size comes from the
        // api_page_size resource.
        resultsController = new PagingScrollListener(false, 3, new PagingConfig(this,
                getResources().getInteger(R.integer.api_page_size), 1), placeholder, recyclerView,
                adapter, true);
        recyclerView.addOnScrollListener(resultsController);
    }

    final void setUpSpinner(View view, int id, int titles) {
        Spinner spinner = view.findViewById(id);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(titles));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // Posting the task defers it to the UI thread's queue, so it runs after setUpSpinner
        // returns and the spinner has its adapter.
        spinner.post(new SpinnerSelectionTask(this, spinner, id));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keyed by the spinner's view id, so a new choice in a spinner overwrites its old one.
        // Four spinners give at most four entries.
        filterSelections.put(parent.getId(), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void insert(int pageKey, int position) {
        // Change type 1 marks an insertion and is passed through to SearchResultCallback.
        fetchResults(this, pageKey, position, 1);
    }

    @Override
    public void remove(int pageKey, int position) {
        // Change type 2 marks a removal; it goes through the same request path as an insertion.
        fetchResults(this, pageKey, position, 2);
    }

    public static void fetchResults(DiscoverFragment fragment, int pageKey, int position, int changeType) {
        // A detached fragment has no context, so nothing is requested and the page change gets no
        // answer.
        if (fragment.getContext() == null) return;
        // The target page is set from position, not from pageKey. pageKey only travels to the
        // callback.
        fragment.filterSettings.setTargetPage(position);
        AppUtils.createSearchRequest(fragment.url, null, fragment.filterSettings, fragment.getContext())
                .fetchAsString(new SearchResultCallback(fragment, pageKey, position, changeType));
    }

    /** More pages exist and the ones held do not fill the grid yet. */
    public boolean canLoadMore() {
        // All three must hold. For example, range [0, 40], itemCount 100, 2 pages held under the
        // maximum, and a grid that cannot scroll further down gives true.
        int[] range = resultsController.getPageRange();
        return range[1] < resultsController.itemCount && resultsController.pages.size() < resultsController.maxPages
                && !recyclerView.canScrollVertically(1);
    }

    public void loadNextPage() {
        // The paging listener adds the next page itself; its change then reaches insert.
        resultsController.appendNextPage();
    }

    @Override
    public void onItemClick(int position) {
        // Positions index the adapter's item list, which holds placeholder cells as well as loaded
        // titles.
        MediaItem item = adapter.items.get(position);
        if (item != placeholder) ((MasterActivity) getActivity()).openMediaDetails(item, null);
    }

    @Override
    public void onAddClick(int position) {
        MediaItem item = adapter.items.get(position);
        // Same placeholder check as a normal click; MasterActivity does the list handling.
        if (item != placeholder) ((MasterActivity) getActivity()).addToList(item);
    }
}
