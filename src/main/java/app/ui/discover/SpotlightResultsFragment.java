/*
 * Fills one horizontal row with titles from the web API for the home screen spotlight. The media
 * type, URL and search preferences come in as arguments. The request starts as soon as the view
 * exists. fetchSpotlight parses the response as movies when the media type is 1 and as series
 * otherwise, then replaces the adapter's items. On an HTTP 429 it calls itself again after the
 * Retry-After delay, and any other error shows a short Snackbar.
 */
package app.ui.discover;

import app.util.RetryAfter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.parse.MovieParser;
import app.media.parse.RatioConstants;
import app.media.parse.SeriesParser;
import app.ui.adapter.SpotlightAdapter;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.parceler.Parcels;

/** The home screen's spotlight: one row of titles from the web API. */
public class SpotlightResultsFragment extends Fragment implements SpotlightAdapter.SpotlightClickListener {
    public SpotlightAdapter adapter;
    public int mediaType;
    public String url;
    public SearchPreferences preferences;

    /**
     * The preferences must be Parceler-wrappable; onCreate unwraps them.
     */
    public static SpotlightResultsFragment newInstance(int mediaType, String url, SearchPreferences preferences) {
        SpotlightResultsFragment fragment = new SpotlightResultsFragment();
        Bundle args = new Bundle();
        args.putInt("media_type", mediaType);
        args.putString("search_url", url);
        args.putParcelable("search_preferences", Parcels.wrap(preferences));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaType = getArguments().getInt("media_type");
        url = getArguments().getString("search_url");
        preferences = Parcels.unwrap(getArguments().getParcelable("search_preferences"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.results_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Cards are as tall as the spotlight row (HomeFragment sizes it from the same factor).
        int height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels
                * getResources().getFloat(R.dimen.spotlight_height_scale_factor))
                - 2 * getResources().getDimensionPixelSize(R.dimen.half_layout_margin);
        // The width is height / largeScale, the inverse of cardSize's height = largeScale × width,
        // so spotlight cards keep the poster proportions. For example, a 2000 px screen with a
        // factor of 0.3 and a 16 px half margin gives 600 − 32 = 568 px tall.
        adapter = new SpotlightAdapter(this, getContext(),
                new int[]{(int) Math.round(height / RatioConstants.largeScale), height});
        recyclerView.setAdapter(adapter);
        fetchSpotlight(this);
    }

    /**
     * The method is static so the retry lambda can call it again with the same fragment.
     */
    public static void fetchSpotlight(final SpotlightResultsFragment fragment) {
        AppUtils.createSearchRequest(fragment.url, null, fragment.preferences, fragment.getContext()).fetchAsString(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Each successful response replaces the whole row, so retries never duplicate
                // items.
                fragment.adapter.items.clear();
                fragment.adapter.items.addAll(fragment.mediaType == 1
                        ? MovieParser.parseMovieSearch(response, null, fragment.preferences)
                        : SeriesParser.parseSeriesSearch(response, null, fragment.preferences));
                fragment.adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RequestError error) {
                // A detached fragment neither retries nor shows an error.
                if (fragment.getActivity() == null) return;
                if (error.errorCode == 429) {
                    String retryAfter = error.response.headers.get("Retry-After");
                    // The delay is the number of seconds from RetryAfter.seconds, times 1000. If
                    // RetryAfter.seconds gives 5, the retry runs after 5000 ms. Without the header
                    // the retry is posted with no delay.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> fetchSpotlight(fragment),
                            (retryAfter != null ? RetryAfter.seconds(retryAfter) : 0) * 1000L);
                } else {
                    Snackbar.make(fragment.getActivity().findViewById(R.id.top_layout),
                            fragment.getString(R.string.spotlight_fetch_error_message), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The host activity must be a MasterActivity.
     */
    @Override
    public void onItemClick(int position) {
        ((MasterActivity) getActivity()).openMediaDetails(adapter.items.get(position), null);
    }
}
