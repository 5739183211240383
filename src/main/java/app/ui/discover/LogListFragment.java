/*
 * Shows a named list of media logs in a horizontal row padded with placeholder slots, and reacts
 * to taps on it. newInstance stores the list name and media type in the arguments, and onCreate
 * reads them back. onActivityCreated builds the adapter and subscribes a WatchListObserver to the
 * logs of that list. Taps and add clicks run on the background executor because they load the full
 * movie or series record by the log's parentId before handing it to MasterActivity. A tap on a
 * placeholder slot opens the discover screen instead.
 */
package app.ui.discover;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import paging.grid.AppExecutors;
import app.models.MediaLog;
import app.model.MediaItem;
import app.ui.adapter.MediaGridAdapter;
import app.ui.adapter.MediaLogAdapter;
import app.viewmodel.LogListViewModel;
import app.viewmodel.LogListViewModelFactory;
import app.util.AppUtils;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;

public class LogListFragment extends Fragment implements MediaGridAdapter.MediaClickListener,
    MediaLogAdapter.MediaLogListener {
  public MediaLogAdapter resultsAdapter;
  public int mediaType;
  public String listName;

  /**
   * Puts the list name and media type into the arguments so onCreate can read them back after the
   * fragment is recreated.
   */
  public static LogListFragment newInstance(String listName, int mediaType) {
    LogListFragment fragment = new LogListFragment();
    Bundle args = new Bundle();
    args.putString("list_name", listName);
    args.putInt("media_type", mediaType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      listName = getArguments().getString("list_name");
      mediaType = getArguments().getInt("media_type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_results, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getView() != null && getActivity() != null) {
      RecyclerView resultsRecyclerView =
          (RecyclerView) getView().findViewById(R.id.results_recycler_view);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(RecyclerView.HORIZONTAL);
      resultsRecyclerView.setLayoutManager(layoutManager);
      resultsAdapter = new MediaLogAdapter(this, getActivity().getApplicationContext(),
          AppUtils.masterCardSize(this));
      // The span count sets how many slots WatchListObserver pads the row up to.
      resultsAdapter.spanCount = getResources().getInteger(R.integer.search_column_span);
      resultsRecyclerView.setAdapter(resultsAdapter);
    }
    AppDatabase database = AppDatabase.getInstance(getContext());
    LogListViewModelFactory factory =
        new LogListViewModelFactory(database,
            listName);
    // The factory gives the view model the database and the list name. Because the provider is
    // scoped to this fragment, the same view model instance survives configuration changes.
    LogListViewModel viewModel =
        new ViewModelProvider(this, factory).get(
            LogListViewModel.class);
    // Using the view lifecycle stops updates once the fragment's view is destroyed, while
    // resultsAdapter may no longer match a view.
    viewModel.logs.observe(getViewLifecycleOwner(),
        new WatchListObserver(this));
  }

  @Override
  public void onItemClick(final int position) {
    AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (getActivity() == null) {
          return;
        }
        // Placeholders sit at the end of items. For example, with 2 logs and a span count of 5,
        // items has 5 entries and placeholderCount is 3, so positions 2 to 4 count as
        // placeholders.
        boolean isNextPageRequested =
            position >= resultsAdapter.items.size()
                - resultsAdapter.placeholderCount;
        if (isNextPageRequested) {
          // A placeholder slot opens the discover screen
          DiscoverParentFragment origin = DiscoverParentFragment.newInstance();
          androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
          if (fragmentManager == null) {
            throw null;
          }
          androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out);
          // The discover screen is added on top of the current content, and the back stack entry
          // lets Back return to this list.
          fragmentTransaction.add(R.id.master_fragments_container, origin,
              "discover_parent_fragment");
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
        } else {
          MediaLog logModel = resultsAdapter.items.get(position);
          // Media type 1 loads the record from the movie table; every other type loads it from the
          // series table.
          MediaItem queryParams = mediaType == 1
              ? AppDatabase.getInstance(getContext()).movieDao().findById(
              logModel.parentId)
              : AppDatabase.getInstance(getContext()).seriesDao().findById(
                  logModel.parentId);
          ((MasterActivity) getActivity()).openMediaDetails(queryParams, null);
        }
      }
    });
  }

  @Override
  public void onAddClick(final int position) {
    AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // The log at the tapped position supplies the parentId used to load the full record before
        // it is added to a list.
        MediaLog logModel = resultsAdapter.items.get(position);
        if (getActivity() == null) {
          return;
        }
        AppDatabase database = AppDatabase.getInstance(getActivity());
        MediaItem entry = mediaType == 1
            ? database.movieDao().findById(
            logModel.parentId)
            : database.seriesDao().findById(
                logModel.parentId);
        ((MasterActivity) getActivity()).addToList(entry);
      }
    });
  }
}
