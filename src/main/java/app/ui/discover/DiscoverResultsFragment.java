/*
 * Shows one tab of paged results in a grid. onCreate works out the request URL and an optional
 * query from the arguments. onViewCreated picks a people or media adapter with a matching
 * placeholder, and attaches a PagingScrollListener whose page changes arrive through
 * PagerPageListener. loadPage lets only one page request run at a time and queues the rest in
 * pendingPages. Once an answer is handled, hasPendingPage and loadPendingPage let the next queued
 * page go.
 */
package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;
import app.ui.adapter.PeopleAdapter;
import app.ui.adapter.MediaGridAdapter;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.CastData;
import com.raltaren.onmywatch.models.PersonData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import paging.grid.PagingConfig;
import paging.grid.PagingScrollListener;

/**
 * One tab of results, paged: a text search of series (0), movies (1) or people (2), or a preset
 * list's URL.
 */
public class DiscoverResultsFragment extends Fragment implements MediaGridAdapter.MediaClickListener,
        PeopleAdapter.CastListener {
    public PagingScrollListener pagingScrollListener;
    public SearchPreferences searchPreferences;
    public int mediaType;
    public String url;
    public String query;
    public RecyclerView.Adapter adapter;
    /**
     * A PersonData or a MediaItem, matching the adapter. Click handlers compare by identity to
     * skip filler cells.
     */
    public Object placeholder;
    /** Pages asked for while another page's answer is awaited: {page key, position, change type}. */
    public final List<int[]> pendingPages = new ArrayList<>();
    /**
     * -1 means no request is awaited; otherwise this holds the page key whose answer is pending.
     */
    public int pageInFlight = -1;

    /**
     * urlOrQuery is stored under "search_url" in both cases; onCreate decides from searchType
     * whether it is a URL or a query.
     */
    public static DiscoverResultsFragment newInstance(String searchType, int mediaType, String urlOrQuery,
            SearchPreferences preferences) {
        DiscoverResultsFragment fragment = new DiscoverResultsFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        args.putInt("media_type", mediaType);
        args.putString("search_url", urlOrQuery);
        args.putParcelable("search_preferences", Parcels.wrap(preferences));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaType = getArguments().getInt("media_type");
        searchPreferences = Parcels.unwrap(getArguments().getParcelable("search_preferences"));
        // For a manual search, the media type indexes search_urls (0 series, 1 movies, 2 people),
        // so it must be within that array. The argument becomes the query. Otherwise the argument
        // is the URL itself and query stays null.
        if ("manual_search".equals(getArguments().getString("search_type"))) {
            url = getResources().getStringArray(R.array.search_urls)[mediaType];
            query = getArguments().getString("search_url");
        } else {
            url = getArguments().getString("search_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_column_span)));
        // Media type 2 shows people. The placeholder class always matches the adapter's item type.
        if (mediaType == 2) {
            adapter = new PeopleAdapter(this, getContext());
            placeholder = new PersonData();
        } else {
            adapter = new MediaGridAdapter(this, getContext(), AppUtils.masterCardSize(this));
            placeholder = new MediaItem();
        }
        recyclerView.setAdapter(adapter);
        pagingScrollListener = new PagingScrollListener(false, 3, new PagingConfig(new PagerPageListener(this),
                getResources().getInteger(R.integer.api_page_size), 1), placeholder, recyclerView, adapter, true);
        recyclerView.addOnScrollListener(pagingScrollListener);
        // reset is called only after the listener is attached to the recycler view.
        pagingScrollListener.reset();
    }

    /** Asks for a page; one answer is awaited at a time, and a 429 retry goes on with its page. */
    public static void loadPage(DiscoverResultsFragment fragment, int pageKey, int position, int changeType) {
        if (fragment.getContext() == null) return;
        // A request for the key already in flight goes through, which is how a retry of the same
        // page proceeds. A different key is queued. For example, with page 2 awaited, a request
        // for page 3 is stored as {3, position, changeType} and returns.
        if (fragment.pageInFlight != -1 && fragment.pageInFlight != pageKey) {
            fragment.pendingPages.add(new int[]{pageKey, position, changeType});
            return;
        }
        fragment.pageInFlight = pageKey;
        // The shared preferences are pointed at this position just before the request is built.
        fragment.searchPreferences.setTargetPage(position);
        AppUtils.createSearchRequest(fragment.url, fragment.query, fragment.searchPreferences, fragment.getContext())
                .fetchAsString(new SearchResponseHandler(fragment, pageKey, position, changeType));
    }

    /** Called once the awaited answer is handled. */
    public boolean hasPendingPage() {
        // Clearing pageInFlight is a side effect, so this must be called once after each handled
        // answer, before loadPendingPage.
        pageInFlight = -1;
        return !pendingPages.isEmpty();
    }

    public void loadPendingPage() {
        // The queue is first in, first out. Calling this with an empty queue throws, so it must
        // follow a true hasPendingPage.
        int[] page = pendingPages.remove(0);
        loadPage(this, page[0], page[1], page[2]);
    }

    @Override
    public void onItemClick(int position) {
        // Items are read from the paging listener's adapter, which matches what the grid shows,
        // placeholders included.
        Object item = pagingScrollListener.stackAdapter.getItems().get(position);
        if (item != placeholder) ((MasterActivity) getActivity()).openMediaDetails((MediaItem) item, null);
    }

    @Override
    public void onAddClick(int position) {
        Object item = pagingScrollListener.stackAdapter.getItems().get(position);
        // The cast to MediaItem only holds on the media tabs, where the adapter is a
        // MediaGridAdapter.
        if (item != placeholder) ((MasterActivity) getActivity()).addToList((MediaItem) item);
    }

    @Override
    public void onCastClick(int position) {
        // The cast only holds on the people tab (media type 2).
        PersonData person = (PersonData) pagingScrollListener.stackAdapter.getItems().get(position);
        // Only id, name and profile path are filled into the CastData; the other fields are null.
        if (person == placeholder) return;
        ((MasterActivity) getActivity()).openPersonDetails(new CastData(person.id, null, person.getName(),
                null, null, person.getProfilePath(), null));
    }
}
