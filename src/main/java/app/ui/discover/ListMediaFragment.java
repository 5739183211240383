/*
 * Shows one saved list as a grid of media cards inside a parent fragment and keeps the grid in
 * step with the database. onActivityCreated builds the grid adapter, hooks up the parent's search
 * field, and observes one LiveData list of WatchStatusViewModel chosen by listType and mediaType.
 * Each observer emission calls updateResults, which fills the adapter, pads it with null
 * placeholders and, on a two-pane layout, may open the first item's details. loadSearchTags reads
 * up to four matching tags and posts them to the main thread. Clicks on real items open details;
 * clicks on placeholders open the discover screen.
 */
package app.ui.discover;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.database.dao.SearchTagDaoImpl;
import paging.grid.AppExecutors;
import app.model.MediaItem;
import app.ui.adapter.AutocompleteAdapter;
import app.ui.adapter.MediaGridAdapter;
import app.viewmodel.WatchStatusViewModel;
import app.viewmodel.WatchStatusViewModelFactory;
import app.util.AppUtils;

import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fragment for displaying the search results of a list
 * inside its parent ListResultsFragment
 * */
public class ListMediaFragment  extends Fragment implements MediaGridAdapter.MediaClickListener {

    /**
     * Read from the "list_type" argument: 0 selects the watch-status lists and 1 the favorite
     * lists in onActivityCreated, and it also decides how loadSearchTags builds its selection.
     */
    public int listType;
    /**
     * Read from "media_type": 1 stands for movies and 0 for series in the branches below, and
     * updateResults compares it with the parent's currentTab.
     */
    public int mediaType;
    public String listName;

    public AppDatabase database;
    public MediaGridAdapter resultsAdapter;
    public SuperEditText searchEditText;
    public AutocompleteAdapter suggestionAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep 0, 0 and null, which onActivityCreated handles as a
        // series watch-status list.
        if(getArguments() != null) {
            listType = getArguments().getInt("list_type");
            mediaType = getArguments().getInt("media_type");
            listName = getArguments().getString("list_name");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Fragment parent = getParentFragment();
        super.onActivityCreated(savedInstanceState);
        // The grid and the search field are wired only when this fragment's view and the parent's
        // view both exist, because the search field lives in the parent's layout.
        if(getActivity() != null && getView() != null && parent != null) {
            if ( parent.getView() != null ) {
                //Set up the results grid
                RecyclerView resultsList = getView().findViewById(R.id.results_recycler_view);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.search_column_span));
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                resultsList.setLayoutManager(layoutManager);

                //Set up recyclerView adapter
                resultsAdapter = new MediaGridAdapter(ListMediaFragment.this, getActivity().getApplicationContext(), AppUtils.masterCardSize(this));
                resultsList.setAdapter(resultsAdapter);

                //Search edittext of the parent fragment
                searchEditText = parent.getView().findViewById(R.id.search_edit_text_view);
                AutocompleteAdapter autocompleteAdapter;
                searchEditText.addTextChangedListener(new SearchTextWatcher(this));

                //Set up suggestion adapter
                autocompleteAdapter = new AutocompleteAdapter(parent.getContext(), R.layout.fragment_list_results_parent, R.id.search_edit_text_view, new ArrayList<String>());
                suggestionAdapter = autocompleteAdapter;
                searchEditText.setAdapter(suggestionAdapter);
                searchEditText.setThreshold(1); //Show suggestions on first letter
            }
        }
        if(parent != null) {
            database = AppDatabase.getInstance(getContext());

            //Watch status titles for the view model
            List<String> watchStatusTitles = Arrays.asList(getResources().getStringArray(R.array.watch_status_titles));

            // The factory passes the database, list type, watch-status titles and list name into
            // the view model, which exposes four LiveData lists; at most one of them is observed
            // below.
            WatchStatusViewModelFactory factory = new WatchStatusViewModelFactory(database, listType, watchStatusTitles, listName);
            // Scoping the provider to this fragment returns the same view model for it across
            // configuration changes.
            final WatchStatusViewModel viewModel = new ViewModelProvider(ListMediaFragment.this, factory).get(WatchStatusViewModel.class);

            LiveData<List<MovieData>> movieList = viewModel.movies;
            LiveData<List<SeriesData>> seriesList = viewModel.series;
            LiveData<List<MovieData>> movieFavoriteList = viewModel.movieLists;
            LiveData<List<SeriesData>> seriesFavoriteList = viewModel.seriesLists;


            // watch status list
            if (listType == 0) {
                // 1: movies, 0: series
                if (mediaType == 1) {
                    // Observing with the view lifecycle owner detaches the observer when the view
                    // is destroyed; the saved state bundle travels with the observer so it can be
                    // restored after each list arrives.
                    movieList.observe(ListMediaFragment.this.getViewLifecycleOwner(), new MovieListObserver(this, savedInstanceState));
                } else if (mediaType == 0) {
                    seriesList.observe(ListMediaFragment.this.getViewLifecycleOwner(), new SeriesListObserver(this, savedInstanceState));
                }
            }
            // favorites list
            if (listType == 1) {
                // Any other combination of listType and mediaType leaves the grid with no
                // observer.
                if (mediaType == 1) {
                    movieFavoriteList.observe(ListMediaFragment.this.getViewLifecycleOwner(), new FavoriteMovieObserver(this, savedInstanceState));
                } else if (mediaType == 0) {
                    // Series favorites reuse SeriesListObserver, which, like FavoriteMovieObserver
                    // for movies, only forwards the list to updateResults and restores state.
                    seriesFavoriteList.observe(ListMediaFragment.this.getViewLifecycleOwner(), new SeriesListObserver(this, savedInstanceState));
                }
            }
        }
    }

    /**
     * The query runs on the calling thread, and the results reach ListQueryTask through a Handler
     * on the main looper, where views may be updated.
     */
    public static void loadSearchTags(ListMediaFragment fragment) {
        if(fragment.getContext() == null) {
            return;
        }
        // For watch-status lists the selection is the Integer index of listName in
        // watch_status_titles, such as 1 for the second title or -1 if it is absent; for other
        // lists it is the name String itself.
        Object listSelection = fragment.listType == 0 ? Arrays.asList(fragment.getContext().getResources().getStringArray(R.array.watch_status_titles)).indexOf(fragment.listName) : fragment.listName;
        String filter = fragment.searchEditText.getActiveText();
        SearchTagDaoImpl tagDao = AppDatabase.getDatabase(fragment.getContext()).searchTagDao();

        // get tags containing the search filter, at most 4
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM search_media_tags WHERE tag LIKE '%'||?||'%' ORDER BY tag ASC LIMIT 4", 1);
        // A null filter binds NULL, and since '%'||NULL||'%' is NULL in SQLite, no row matches and
        // the tag list comes back empty. A filter "ab" matches every tag containing "ab", sorted
        // ascending, four at most.
        if(filter == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, filter);
        }
        tagDao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(tagDao.__db, query, false, null);
        List<String> filteredTags;
        try {
            filteredTags = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                // Only the first column of each row is kept, which with SELECT * is the table's
                // first column.
                filteredTags.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed and the query is released back to Room's pool even when reading
            // a row throws.
            cursor.close();
            query.release();
        }

        new Handler(Looper.getMainLooper()).post(new ListQueryTask(fragment, filteredTags, listSelection));
    }

    /**
     * Replaces the adapter contents with items and pads them with nulls up to
     * adapter.minItemCount; onItemClick treats these trailing null slots as loading buttons.
     */
    public static void updateResults(ListMediaFragment fragment, List<MediaItem> items) {
        fragment.resultsAdapter.items.clear();
        MediaGridAdapter adapter = fragment.resultsAdapter;
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        // fill up the grid with placeholders
        adapter.loadingCount = adapter.minItemCount - adapter.items.size();
        // Example: minItemCount 6 with 4 items gives loadingCount 2 and two trailing nulls, while
        // 9 items give -3, so the loop adds nothing.
        for(int i = 0; i < adapter.loadingCount; i++) {
            adapter.items.add(null);
        }
        adapter.notifyDataSetChanged();
        // Only with at least one real result ahead of the placeholders. It is skipped after
        // onSaveInstanceState, when fragment transactions are no longer allowed.
        boolean showDetailsOnTwoPane = !fragment.stateSaved && fragment.getActivity() != null && fragment.resultsAdapter.items.size() > fragment.resultsAdapter.loadingCount && ( (MasterActivity) fragment.getActivity()).twoPane;
        // Example: 4 results plus 2 placeholders pass the size check (6 > 2), while 0 results plus
        // 6 placeholders fail it (6 > 6 is false).
        if(showDetailsOnTwoPane) {
            Fragment parent = fragment.getParentFragment();
            if(parent == null) {
                return;
            }
            MasterActivity activity = (MasterActivity) parent.getActivity();
            if(activity == null) {
                return;
            }
            // The master container must hold a fragment of the parent's class, compared by class
            // name below, so details open only while this list screen is the one shown there.
            Fragment currentChild = activity.getSupportFragmentManager().findFragmentById(R.id.master_fragments_container);
            if(currentChild == null) {
                return;
            }
            String currentChildName = currentChild.getClass().getName();
            String parentName = parent.getClass().getName();
            //Only when the parent shows the tab of this media type
            boolean showDetailFragment = fragment.mediaType == ( (ListResultsFragment) parent).currentTab;
            boolean isSameClass = currentChildName.equals(parentName);
            // Nothing opens while hasDetailFragment reports true for the detail container; index 0
            // holds the first result because placeholders are appended after the results.
            if( activity.twoPane && !activity.hasDetailFragment(R.id.detail_fragments_container) && showDetailFragment && isSameClass) {
                //On two pane layout, open the details of the first item
                MediaItem defaultItem = fragment.resultsAdapter.items.get(0);
                if(fragment.getActivity() != null) {
                    ( (MasterActivity) fragment.getActivity()).openMediaDetails(defaultItem, null);
                }
            }
        }
    }

    /**
     * Set in onSaveInstanceState and not cleared in this class; once it is true, updateResults no
     * longer opens the detail view.
     */
    public boolean stateSaved;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        stateSaved = true;
        // searchEditText is assigned in onActivityCreated; it stays null if the parent view was
        // missing, and then there is no search state to keep.
        if (searchEditText == null) return;
        // The parent's search text and the search bar's visibility are stored under "search_text"
        // and "visible_search_bar".
        outState.putString("search_text", searchEditText.getText().toString());
        outState.putInt("visible_search_bar", searchEditText.getVisibility());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_recycler_results_btm_padding, container, false);
    }

    @Override
    public void onAddClick(int position) {
        // Because the task is posted to the main executor, the item is read from
        // resultsAdapter.items when the task runs, not at the moment of the click.
        AppExecutors.getInstance().mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
            if(getActivity() != null) {
                ((MasterActivity) getActivity()).addToList(resultsAdapter.items.get(position));
            }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if(getActivity() == null) {
            return;
        }
        // The last loadingCount positions are placeholders. With 6 items of which 2 are
        // placeholders, positions 4 and 5 open the discover screen and positions 0 to 3 open
        // details; a zero or negative loadingCount makes this never true.
        boolean isLoadingButton = position >= resultsAdapter.items.size() - resultsAdapter.loadingCount;
        if(isLoadingButton) {
            //Show the discover page
            DiscoverParentFragment parentFragment = DiscoverParentFragment.newInstance();
            androidx.fragment.app.FragmentManager manager = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            // set custom animations
            transaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
            transaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
            // The discover screen is added on top of the master container rather than replacing
            // it, and the back stack entry lets Back remove it again.
            transaction.add(R.id.master_fragments_container, parentFragment, "discover_parent_fragment");
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            //Show media details
            MediaItem item = resultsAdapter.items.get(position);
            if(getActivity() != null) {
                ((MasterActivity)getActivity()).openMediaDetails(item, null);
            }
        }
    }


}
