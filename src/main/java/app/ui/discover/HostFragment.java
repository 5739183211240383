/*
 * Shows a title's detail screen. It reads the item and its media type from the arguments and gets
 * a MediaDetailViewModel scoped to this fragment. If the view model already holds details, the
 * pages are shown at once; otherwise fetchDetails requests them. On success the parsed item is
 * stored in the view model and the pager is built. A 429 answer is retried after the Retry-After
 * delay, and any other error shows a snackbar.
 */
package app.ui.discover;

import app.util.RetryAfter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.media.parse.MovieParser;
import app.media.parse.SeriesParser;
import app.model.MediaItem;
import app.ui.adapter.MoviePagerAdapter;
import app.ui.adapter.SeriesPagerAdapter;
import app.viewmodel.MediaDetailViewModel;
import app.viewmodel.MediaDetailViewModelFactory;
import app.util.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * A title's details: its name, the add button, and pages for overview, cast and reviews. The
 * details come from the web API; the pages read them from detailViewModel.
 */
public class HostFragment extends Fragment {
    public MediaDetailViewModel detailViewModel;
    public MediaItem mediaItem;
    public int mediaType;

    public static HostFragment newInstance(MediaItem item) {
        HostFragment fragment = new HostFragment();
        Bundle args = new Bundle();
        // Only a MovieData gives type 1; every other item gives 0, and the later casts expect a
        // SeriesData in that case.
        args.putInt("media_type", item instanceof MovieData ? 1 : 0);
        args.putParcelable("media_data", Parcels.wrap(item));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaType = getArguments().getInt("media_type");
        mediaItem = Parcels.unwrap(getArguments().getParcelable("media_data"));
        // The view model is scoped to this fragment, so mediaItems outlives a recreated view. It
        // is keyed by the database, the media type and the item id through the factory.
        detailViewModel = new ViewModelProvider(this, new MediaDetailViewModelFactory(
                AppDatabase.getInstance(getContext()), mediaType, mediaItem.getId()))
                .get(MediaDetailViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.title_text_view)).setText(mediaItem.getTitle());
        view.findViewById(R.id.add_to_list_button).setOnClickListener(
                v -> ((MasterActivity) getActivity()).addToList(mediaItem));
        // Details already loaded are shown without a new request, for example when the view is
        // recreated.
        if (detailViewModel.mediaItems != null) {
            showPages(this);
        } else {
            fetchDetails(this);
        }
    }

    public static void fetchDetails(final HostFragment fragment) {
        // The media type indexes details_urls, so it must be 0 or 1 to match the casts below.
        String url = fragment.getResources().getStringArray(R.array.details_urls)[fragment.mediaType];
        // The item id goes in the query position of the search request, with default preferences.
        AppUtils.createSearchRequest(url, fragment.mediaItem.getId(), new SearchPreferences(), fragment.getContext())
                .fetchAsString(new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The stored watch status, rating and ids are kept by the parsers.
                        fragment.mediaItem = fragment.mediaType == 1
                                ? MovieParser.parseMovieDetails(response, (MovieData) fragment.mediaItem)
                                : SeriesParser.parseSeriesDetails(response, (SeriesData) fragment.mediaItem);
                        // A fresh list replaces any earlier one and holds only the parsed item.
                        fragment.detailViewModel.mediaItems = new ArrayList<>();
                        fragment.detailViewModel.mediaItems.add(fragment.mediaItem);
                        // The answer can arrive after the view is gone. The view model still keeps
                        // it, so the next onViewCreated shows the pages without fetching again.
                        if (fragment.getView() != null) showPages(fragment);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // A detached fragment neither retries nor shows an error.
                        if (fragment.getActivity() == null) return;
                        if (error.errorCode == 429) {
                            // With no Retry-After header the retry is posted with zero delay.
                            // Otherwise RetryAfter.seconds gives the wait, so a result of 5 means
                            // 5000 ms.
                            String retryAfter = error.response.headers.get("Retry-After");
                            // The retry calls fetchDetails again with the same fragment on the
                            // main thread. Each further 429 schedules another retry.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> fetchDetails(fragment),
                                    (retryAfter != null ? RetryAfter.seconds(retryAfter) : 0) * 1000L);
                        } else {
                            // The snackbar is anchored to the activity's top_layout view, not to
                            // this fragment's view.
                            Snackbar.make(fragment.getActivity().findViewById(R.id.top_layout),
                                    fragment.getString(R.string.details_error_message), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static void showPages(HostFragment fragment) {
        ViewPager pager = fragment.getView().findViewById(R.id.detail_view_pager);
        // Type 1 builds the movie pager and anything else the series pager, each casting mediaItem
        // to its own class.
        pager.setAdapter(fragment.mediaType == 1
                ? new MoviePagerAdapter(fragment.getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, (MovieData) fragment.mediaItem)
                : new SeriesPagerAdapter(fragment.getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, (SeriesData) fragment.mediaItem));
        TabLayout tabs = fragment.getView().findViewById(R.id.tab_layout_1);
        tabs.setupWithViewPager(pager);
        String[] titles = fragment.getResources().getStringArray(R.array.detail_page_titles);
        // Tab titles come from detail_page_titles by index; a title with no tab at its index makes
        // getTabAt return null.
        for (int i = 0; i < titles.length; i++) tabs.getTabAt(i).setText(titles[i]);
    }
}
