/*
 * Shows the cast of one movie or series in a grid and opens a person's details when an entry is
 * tapped. onCreate reads the media type and id from the arguments and picks the request URL.
 * onActivityCreated takes the shared detail view model from the parent HostFragment, builds the
 * grid, and either shows cast cached in that view model or calls fetchCast. fetchCast parses the
 * JSON reply into CastData entries appended to the adapter. A 429 reply schedules another fetch
 * through FetchRetryRunnable after the Retry-After delay; any other error shows a snackbar.
 */
package app.ui.discover;

import app.util.RetryAfter;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import org.parceler.Parcels;
import android.os.Bundle;

import com.google.gson.Gson;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.parse.CastConstants;
import app.ui.adapter.CastAdapter;
import app.viewmodel.MediaDetailViewModel;
import app.util.AppUtils;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.CastData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CastFragment extends Fragment implements CastAdapter.CastClickListener {
  public MediaDetailViewModel viewModel;
  public CastAdapter castAdapter;
  public String mediaId;
  public int mediaType;
  public SearchPreferences searchPreferences;
  /**
   * Stays null when media_type is neither 0 nor 1.
   */
  public String castUrl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mediaType = getArguments().getInt("media_type");
      // Media type 1 uses the second entry of cast_urls and type 0 the first.
      if (mediaType == 1) {
        castUrl = getResources().getStringArray(R.array.cast_urls)[1];
      } else if (mediaType == 0) {
        castUrl = getResources().getStringArray(R.array.cast_urls)[0];
      }
      mediaId = getArguments().getString("media_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cast, container, false);
  }

  /**
   * Only the search preferences go into the bundle. The cast list is kept on the parent's view
   * model, and this relies on castAdapter having been created in onActivityCreated.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("search_preferences", Parcels.wrap(searchPreferences));
    viewModel.cast = castAdapter.cast;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without a parent fragment, setup stops here: no adapter, no grid and no fetch.
    HostFragment hostFragment = (HostFragment) getParentFragment();
    if (hostFragment == null) {
      return;
    }
    viewModel = hostFragment.detailViewModel;
    if (getActivity() != null && getView() != null &&
        getParentFragment().getView() != null) {
      RecyclerView castRecyclerView = getView().findViewById(R.id.cast_recycler_view);
      GridLayoutManager castLinearLayoutManager = new GridLayoutManager(getContext(),
          getResources().getInteger(R.integer.detail_extras_column_span));
      castLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
      castRecyclerView.setLayoutManager(castLinearLayoutManager);
      castAdapter = new CastAdapter(this, getActivity().getApplicationContext(),
          AppUtils.detailCardSize(this));
      castRecyclerView.setAdapter(castAdapter);
    }
    // A fresh start fetches. A restore with cast cached in the view model shows that cast without
    // a request. A restore whose view model holds no cast fetches again with new preferences.
    if (savedInstanceState == null) {
      searchPreferences = new SearchPreferences();
    } else {
      List<CastData> cast = viewModel.cast;
      if (cast != null) {
        searchPreferences =
            (SearchPreferences) Parcels.unwrap(savedInstanceState.getParcelable("search_preferences"));
        castAdapter.cast.addAll(cast);
        castAdapter.notifyDataSetChanged();
        updateEmptyView();
        return;
      }
      searchPreferences = new SearchPreferences();
    }
    fetchCast();
  }

  @Override
  public void onItemClick(int position) {
    if (getActivity() == null) {
      return;
    }
    // Entries without an id, or with an empty one, cannot open a person screen, so the tap is
    // ignored.
    CastData castData = castAdapter.cast.get(position);
    if (castData == null || castData.getId() == null || castData.getId().equals("")) {
      return;
    }
    ((MasterActivity) getActivity()).openPersonDetails(castData);
  }

  public static void retryFetch(CastFragment fragment) {
    fragment.fetchCast();
  }

  /**
   * Retries after the server's Retry-After delay. For example, if RetryAfter.seconds turns the
   * header into 3, the fetch is posted 3000 ms later. When the header is missing, the delay is 0
   * and the fetch is posted at once on the current thread's looper.
   */
  public static void scheduleRetry(CastFragment fragment, RequestError error) {
    String retryTime = error.response.headers.get("Retry-After");
    int secondsToRetry = retryTime != null ? RetryAfter.seconds(retryTime) : 0;
    int timeToRetry = secondsToRetry * 1000;
    new Handler().postDelayed(new FetchRetryRunnable(fragment), timeToRetry);
  }

  public final void updateEmptyView() {
    if (getView() != null) {
      View emptyView = getView().findViewById(R.id.no_data_text_view);
      // The "no data" text is visible only when the adapter holds zero cast entries.
      if (castAdapter.cast.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  public final void fetchCast() {
    if (getParentFragment() == null) {
      return;
    }
    if (getParentFragment().getActivity() == null) {
      return;
    }
    AppUtils.createSearchRequest(castUrl, mediaId, searchPreferences, getParentFragment().getActivity()).fetchAsString(new ResponseListener() {
      @Override
      public void onSuccess(String body) {
        ArrayList<CastData> castData;
        // A null or empty body gives an empty list; the adapter is still notified, so the empty
        // view appears.
        if (body != null && !body.equals("")) {
          Map response = new Gson().fromJson(body, Map.class);
          castData = new ArrayList<>();
          // If the reply has no entry under the cast key, no cast is added.
          ArrayList castEntries = (ArrayList) response.get(CastConstants.castKey);
          if (castEntries != null) {
            for (Map castEntry : (ArrayList<Map>) castEntries) {
              String character = (String) castEntry.get("character");
              // Gson parses JSON numbers in a plain Map as Double, so a numeric field such as
              // order 3 becomes the text "3.0". A missing field becomes the text "null".
              String creditId = String.valueOf(castEntry.get("credit_id"));
              String id = AppUtils.idText(castEntry.get("id"));
              String name = (String) castEntry.get("name");
              String gender = String.valueOf(castEntry.get("gender"));
              String profilePath = (String) castEntry.get("profile_path");
              String order = String.valueOf(castEntry.get("order"));
              castData.add(new CastData(id, creditId, name, gender, character, profilePath, order));
            }
          }
        } else {
          castData = new ArrayList<>();
        }
        // New entries are appended to whatever the adapter already holds rather than replacing it.
        castAdapter.cast.addAll(castData);
        castAdapter.notifyDataSetChanged();
        updateEmptyView();
      }

      @Override
      public void onError(RequestError error) {
        // 429 is HTTP Too Many Requests; only that code leads to a retry, and every other error is
        // shown to the user.
        if (error.errorCode == 429) {
          CastFragment.scheduleRetry(CastFragment.this, error);
        } else {
          // After the fragment is detached there is no activity to host the snackbar, so the error
          // is dropped.
          if (getActivity() == null) {
            return;
          }
          Snackbar.make(getActivity().findViewById(R.id.top_layout),
              getString(R.string.cast_fetch_error_message), Snackbar.LENGTH_LONG).show();
        }
      }
    });
  }
}
