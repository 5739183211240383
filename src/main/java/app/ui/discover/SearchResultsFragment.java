package app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.dao.MovieDaoImpl;
import app.database.dao.SeriesDaoImpl;
import app.media.executor.AppExecutors;
import app.model.ListEntry;
import app.model.MediaItem;
import app.ui.adapter.MediaGridAdapter;
import app.ui.adapter.MediaLogAdapter;
import app.viewmodel.LogListViewModel;
import app.viewmodel.LogListViewModelFactory;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;

/**
 * Shows one log list in a horizontal row, padded with placeholder slots that open the discover
 * screen.
 */
public class SearchResultsFragment extends Fragment implements MediaGridAdapter.MediaClickListener,
    MediaLogAdapter.MediaLogListener {
  public MediaLogAdapter resultsAdapter;
  public int mediaType;
  public String listName;

  /**
   * The list name and media type travel in the arguments, so they are restored after recreation.
   */
  public static SearchResultsFragment newInstance(String listName, int mediaType) {
    SearchResultsFragment fragment = new SearchResultsFragment();
    Bundle args = new Bundle();
    args.putString("list_name", listName);
    args.putInt("media_type", mediaType);
    fragment.f(args);
    return fragment;
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    if (h_4 != null) {
      listName = h_4.getString("list_name");
      mediaType = h_4.getInt("media_type");
    }
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_recycler_results, container, false);
  }

  @Override
  public void a(Bundle savedInstanceState) {
    G = true;
    if (I != null && k() != null) {
      RecyclerView resultsRecyclerView =
          (RecyclerView) I.findViewById(R.id.results_recycler_view);
      LinearLayoutManager layoutManager = new LinearLayoutManager(o());
      layoutManager.j(RecyclerView.HORIZONTAL);
      resultsRecyclerView.setLayoutManager(layoutManager);
      resultsAdapter = new MediaLogAdapter(this, k().getApplicationContext(),
          b.y.t.b(this));
      // The span count sets how many slots the observer fills with placeholders.
      resultsAdapter.spanCount = t().getInteger(R.integer.search_column_span);
      resultsRecyclerView.setAdapter(resultsAdapter);
    }
    AppDatabase database = AppDatabase.getInstance(o());
    LogListViewModelFactory factory =
        new LogListViewModelFactory(database,
            listName);
    LogListViewModel viewModel =
        a.a.a.b.a_2.a(this, factory).a(
            LogListViewModel.class);
    // Updates stop when the view's lifecycle ends.
    viewModel.logs.a(x(),
        new WatchListObserver(this));
  }

  @Override
  public void onItemClick(final int position) {
    // Runs on the disk executor because it reads from the database.
    AppExecutors.getInstance().diskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (k() == null) {
          return;
        }
        // Padding sits at the end of the list, so any position past the real entries is a
        // placeholder.
        boolean isNextPageRequested =
            position >= resultsAdapter.items.size()
                - resultsAdapter.placeholderCount;
        if (isNextPageRequested) {
          // A placeholder slot opens the discover screen
          DiscoverParentFragment origin = DiscoverParentFragment.newInstance();
          b.l.d.q fragmentManager = k().q();
          if (fragmentManager == null) {
            throw null;
          }
          b.l.d.z fragmentTransaction = new b.l.d.a_2(fragmentManager);
          fragmentTransaction.a(R.animator.slide_down_entry, android.R.animator.fade_out);
          // Uses the discover_parent_fragment tag for the screen it adds.
          fragmentTransaction.a(R.id.master_fragments_container, origin,
              "discover_parent_fragment", 1);
          fragmentTransaction.a();
        } else {
          ListEntry logModel = resultsAdapter.items.get(position);
          // Media type 1 looks up a movie and any other type looks up a series, both by the
          // entry's parent id.
          MediaItem queryParams = mediaType == 1
              ? ((MovieDaoImpl) AppDatabase.getInstance(o()).movieDao()).findById(
              logModel.parentId)
              : ((SeriesDaoImpl) AppDatabase.getInstance(o()).seriesDao()).findById(
                  logModel.parentId);
          ((MasterActivity) k()).openMediaDetails(queryParams, null);
        }
      }
    });
  }

  @Override
  public void onAddClick(final int position) {
    AppExecutors.getInstance().diskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Read before the context check, on the executor thread.
        ListEntry logModel = resultsAdapter.items.get(position);
        if (k() == null) {
          return;
        }
        AppDatabase database = AppDatabase.getInstance(k());
        MediaItem entry = mediaType == 1
            ? ((MovieDaoImpl) database.movieDao()).findById(
            logModel.parentId)
            : ((SeriesDaoImpl) database.seriesDao()).findById(
                logModel.parentId);
        ((MasterActivity) k()).showMediaOptions(entry);
      }
    });
  }
}
