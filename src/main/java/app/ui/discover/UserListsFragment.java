/*
 * Shows user lists in a one-column recycler inside a parent ListTypeFragment and wires that
 * parent's search box to an autocomplete adapter. Arguments from newInstance set listType and
 * showFab in onCreate. onActivityCreated then builds the views, picks an adapter and observes the
 * matching list LiveData from a WatchListsViewModel scoped to the parent. Picking a list is passed
 * to the attached host's ItemActionListener. The options either open CreateListActivity or request
 * a delete confirmation. A confirmed result deletes the list, together with media and tags nothing
 * else uses, on a background executor.
 */
package app.ui.discover;

import org.parceler.Parcels;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.CreateListActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SearchListTag;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import paging.grid.AppExecutors;
import app.model.MediaItem;
import app.model.UserList;
import app.ui.adapter.AutocompleteAdapter;
import app.ui.adapter.ListSelectionAdapter;
import app.ui.adapter.UserListAdapter;
import app.ui.adapter.UserListOptionsAdapter;
import app.viewmodel.WatchListsViewModel;

public class UserListsFragment extends Fragment implements ListSelectionAdapter.ListSelectionListener, UserListOptionsAdapter.UserListActionListener {

    /**
     * The host implements this to react to a picked list; itemType receives this fragment's
     * listType.
     */
    public interface ItemActionListener {
        void onItemAction(ListSelectionAdapter adapter, Fragment fragment, int itemType, UserList userList);
    }
    /** The host that attached, when it implements the interface. */
    public ItemActionListener itemListener;

    /**
     * Either a UserListAdapter or a UserListOptionsAdapter, chosen in onActivityCreated; it stays
     * null if the views were missing then.
     */
    public ListSelectionAdapter adapter;

    /**
     * A value of 1 selects the options adapter and the userLists source, 2 selects autoLists, and
     * any other value selects watchLists.
     */
    public int listType;

    public boolean showFab;

    /**
     * Both search fields belong to the parent's search box and are set only when the parent's view
     * exists.
     */
    public SuperEditText searchEditText;
    public AutocompleteAdapter resultsAdapter;

    public AppDatabase database;

    public UserListsFragment() { }

    /**
     * Values are stored in the arguments bundle and read back in onCreate, so they outlive
     * fragment recreation.
     */
    public static UserListsFragment newInstance(int elementType, boolean showFab) {
        UserListsFragment listResultsFragment = new UserListsFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", elementType);
        args.putBoolean("show_fab", showFab);
        listResultsFragment.setArguments(args);
        return listResultsFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_results_btm_padding, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recycler lives in this fragment's view and the search box in the parent's, so both
        // views are needed.
        if (getView() != null && getParentFragment() != null && getParentFragment().getView() != null) {
            database = AppDatabase.getInstance(getContext());
            RecyclerView recyclerView = getView().findViewById(R.id.results_recycler_view);
            // A one-span grid with vertical orientation lays items out as a plain list.
            LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            layoutManager.setOrientation(1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = listType != 1 ? new UserListAdapter(this) : new UserListOptionsAdapter(this);
            recyclerView.setAdapter(adapter);

            searchEditText = getParentFragment().getView().findViewById(R.id.search_edit_text_view);
            searchEditText.addTextChangedListener(new UserListsSearchWatcher(this));
            resultsAdapter = new AutocompleteAdapter(getParentFragment().getContext(), R.layout.fragment_list_results_parent, R.id.search_edit_text_view, new ArrayList<>());
            searchEditText.setAdapter(resultsAdapter);
            // A threshold of 1 shows suggestions after a single typed character.
            searchEditText.setThreshold(1);
        }
        if (getParentFragment() != null) {
            // Scoping the view model to the parent lets fragments under the same parent share one
            // instance.
            WatchListsViewModel watchListsViewModel = new ViewModelProvider(getParentFragment()).get(WatchListsViewModel.class);
            LiveData liveData;
            androidx.lifecycle.Observer observer;

            // This tests the adapter rather than listType: when the views were missing, adapter is
            // null and the else branch runs.
            if (adapter instanceof UserListOptionsAdapter) {
                liveData = watchListsViewModel.userLists;
                observer = new ListLoadObserver(this, savedInstanceState);
            } else {
                liveData = listType == 2 ? watchListsViewModel.autoLists : watchListsViewModel.watchLists;
                observer = new ListUpdateObserver(this, savedInstanceState);
            }
            // The view lifecycle owner stops updates once this fragment's view is destroyed.
            liveData.observe(getViewLifecycleOwner(), observer);
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if (getArguments() != null) {
            listType = getArguments().getInt("list_type");
            showFab = getArguments().getBoolean("show_fab");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getParentFragment() != null) {
            // The cast requires the parent to be a ListTypeFragment. The FAB lives in the parent's
            // view, and it is shown or hidden from this page's showFab each time the page resumes.
            ListTypeFragment topFragment = (ListTypeFragment) getParentFragment();
            boolean toShowFab = showFab;
            View topView = topFragment.requireView();
            FloatingActionButton fab = topView.findViewById(R.id.new_list_fab);
            if (toShowFab) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // searchEditText is set during view setup; when the parent view was absent there is no
        // search state to keep.
        if (searchEditText == null) return;
        outState.putString("search_text", searchEditText.getText().toString());
        // Visibility is stored as the View constant that getVisibility returns.
        outState.putInt("visible_search_bar", searchEditText.getVisibility());
    }

    /**
     * Called by ListResultObserver. An empty result only turns on the placeholder and leaves the
     * earlier items in place. A non-empty result turns off the placeholder and replaces all items.
     */
    public static void updateList(UserListsFragment fragment, List<UserListModel> userLists) {
        if (userLists.size() == 0) {
            fragment.adapter.setPlaceholder(true);
        } else {
            fragment.adapter.setPlaceholder(false);
            fragment.adapter.items.clear();
            fragment.adapter.items.addAll(userLists);
            // notify the adapter's observers that the whole data set changed
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements ItemActionListener is kept; otherwise itemListener stays
        // null.
        if (context instanceof ItemActionListener) {
            itemListener = (ItemActionListener) context;
        }
    }

    @Override
    public void onListSelected(UserList userList, AppCompatCheckBox switchCompat) {
        // Forwards the adapter, this fragment and its listType so the host knows which page the
        // pick came from.
        itemListener.onItemAction(adapter, this, listType, userList);
    }

    @Override
    public void onFirstOptionSelected(@NonNull UserList item) {
        // The cast requires the item to be a UserListModel, since that is the type Parcels wraps
        // for the intent.
        UserListModel userList = (UserListModel) item;

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), CreateListActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("user_list", Parcels.wrap(userList));
            // The activity is started with startActivity, not for a result, so it sends no reply
            // to onActivityResult.
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final @Nullable Intent resultIntent) {
        // Request code 1 is the code onSecondOptionSelected passes to requestConfirmation; only a
        // RESULT_OK reply leads to deletion.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getActivity();
            ((AppExecutors) null).getInstance().backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A missing result intent shows an error snackbar instead, and nothing is
                    // shown if the fragment has detached.
                    if (resultIntent == null) {
                        if (getActivity() == null) {
                            return;
                        }
                        Snackbar.make(getActivity().findViewById(R.id.top_layout),
                                getString(R.string.confirmation_error_message), Snackbar.LENGTH_LONG).show();
                        return;
                    }

                    database = AppDatabase.getInstance(getContext());
                    UserListModel userList = (UserListModel) Parcels.unwrap(resultIntent
                            .getParcelableExtra("selected_data"));
                    if (userList != null) {
                        // delete the list, then any media of it that is in no other list and not being watched
                        List<MovieData> movies = database.movieDataRecordDao().getMoviesByListId(userList.getName());
                        List<SeriesData> series = database.seriesRecordDao().getSeriesByListId(userList.getName());
                        // The list's movies and series are read before the list is deleted, so the
                        // orphan checks below have their candidates.
                        database.userListDao().delete(userList);

                        for (MovieData data : movies) {
                            List<UserList> listsWithMedia = database.movieDataRecordDao().getListsForMedia(data.getId());
                            // Example: a movie still in another list, or with a watch status other
                            // than 0, is kept; only zero lists together with status 0 removes it
                            // and its unused tags.
                            if (listsWithMedia.size() == 0 && data.getWatchStatus() == 0) {
                                database.movieDao().deleteMovie(data);
                                // This runs after the delete, so the removed item no longer counts
                                // as a user of its own tags.
                                removeUnusedTags(data);
                            }
                        }
                        for (SeriesData data : series) {
                            List<UserList> listsWithMedia = database.seriesRecordDao().getListsForMedia(data.getId());
                            if (listsWithMedia.size() == 0 && data.getWatchStatus() == 0) {
                                database.seriesDao().delete(data);
                                removeUnusedTags(data);
                            }
                        }

                        // The list's search tag is looked up by its lower-cased name and deleted
                        // if one exists.
                        SearchListTag tagToDelete = database.searchListTagDao()
                                .findByTag(userList.getName().toLowerCase());
                        if (tagToDelete != null) {
                            database.searchListTagDao().delete(tagToDelete);
                        }
                    }
                    getActivity();
                }
            });
        }
    }

    @Override
    public void onSecondOptionSelected(@NonNull UserList userList) {
        if (getParentFragment() != null) {
            // Request code 1 and the "delete" action are what onActivityResult later checks for.
            MasterActivity.requestConfirmation(getParentFragment(), userList, 1, "delete");
        }
    }

    /**
     * Deletes each of the item's search tags that no remaining movie or series matches. The tag is
     * wrapped in % on both sides, so a match anywhere inside a stored tag counts; for example, tag
     * "war" stays while any record matches "%war%".
     */
    public final void removeUnusedTags(MediaItem data) {
        // An item with no tags has nothing to clean up.
        if (data.searchTags == null) {
            return;
        }
        for (SearchMediaTag tag : data.searchTags) {
            int movieSize = database.movieDao().searchByTag("%" + tag.mTag + "%").size();
            int seriesSize = database.seriesDao().findByTag("%" + tag.mTag + "%").size();
            if (movieSize + seriesSize == 0) {
                database.searchTagDao().delete(tag);
            }
        }
    }
}
