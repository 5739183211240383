/*
 * Home screen that shows a spotlight pane and three list panes (upcoming, ended, undated) for one
 * of two media types, series (0) or movies (1). onActivityCreated makes the fragment's toolbar the
 * action bar and sizes the spotlight and two list containers from screen metrics. It also wires
 * click listeners that each hold this fragment, and observes the view model's latest data through
 * RefreshObserver. The public mediaType field is the shared state: MediaTypeToggleListener flips
 * it and calls loadSpotlightFragments, which rebuilds the child fragments and headings for the
 * current value. The field survives re-creation through the saved-state bundle, and the options
 * menu opens settings, billing or the log-out handling.
 */
package app.ui.discover;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.ConfirmationLauncher;
import app.media.parse.RatioConstants;
import paging.grid.AppExecutors;
import app.viewmodel.MediaViewModel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.BillingActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.SettingsActivity;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;
import com.raltaren.onmywatch.utils.network_utils.BackupService;

public class HomeFragment extends Fragment {

    /**
     * Bundle key under which mediaType is saved in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String MEDIA_TYPE_KEY = "media_type";

    /**
     * 0 selects series and 1 selects movies in loadSpotlightFragments and updateHeadings; any
     * other value makes both leave the screen as it is. It is public so listeners in this package
     * can read and change it.
     */
    public int mediaType;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so it must
     * stay.
     */
    public HomeFragment() { }

    // hides the banner for ad-free users, otherwise shows it and makes it clickable
    public static void updateBannerAd(HomeFragment fragment) {
        // Needs the fragment's view to exist, because getView() is dereferenced without a check.
        FrameLayout bannerAd = (FrameLayout) fragment.getView().findViewById(R.id.banner_ad);
        if (MasterActivity.adFree) {
            bannerAd.setVisibility(View.GONE);
        } else {
            bannerAd.setVisibility(View.VISIBLE);
            // A new listener is attached on every call and replaces any earlier one.
            bannerAd.setOnClickListener(new BannerAdClickListener(fragment));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A detached fragment has no host, and the cast to MasterActivity below needs one.
        if (getActivity() == null) {
            return;
        }
        ((MasterActivity)getActivity()).onFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the host's loading indicator when the fragment pauses, including one made visible
        // by the log-out menu item.
        if (getActivity() != null) {
            ((MasterActivity)getActivity()).setLoadingIndicatorVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a view or host, all view setup is skipped, but the view model and mediaType
        // handling below still run.
        if (getView() != null && getActivity() != null) {

            // Without this, onCreateOptionsMenu is not called for this fragment.
            setHasOptionsMenu(true);
            Toolbar toolbar = getView().findViewById(R.id.toolbar);
            AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();

            // The options menu inflated in onCreateOptionsMenu appears on this toolbar once it
            // becomes the activity's action bar.
            appCompatActivity.setSupportActionBar(toolbar);

            if (getView() != null && getActivity() != null) {
                FrameLayout spotlightContainer =
                        getView().findViewById(R.id.spotlight_container);
                // System display metrics describe the whole screen, so the sizes below follow the
                // physical display.
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                Number heightScaleFactor;
                // Resources.getFloat exists only from API 29, so older versions read the dimen
                // into a TypedValue and take its float.
                if (Build.VERSION.SDK_INT >= 29) {
                    heightScaleFactor =
                            getResources().getFloat(R.dimen.spotlight_height_scale_factor);
                } else {
                    TypedValue value = new TypedValue();
                    getResources().getValue(R.dimen.spotlight_height_scale_factor, value, true);
                    heightScaleFactor = value.getFloat();
                }
                // Height is the screen height times the scale factor, rounded to a long and then
                // narrowed to int. For example, 2000 px × 0.4 gives 800 px.
                int spotlightHeight = Long.valueOf(Math.round(metrics.heightPixels *
                        heightScaleFactor.doubleValue())).intValue();
                spotlightContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, spotlightHeight));
                // Converts an unscaled dp count to pixels by multiplying by density, truncating
                // the result (16 × 2.625 = 42 px). The margin is set on the params just assigned,
                // so it must come after setLayoutParams.
                int scaledMargin = (int)(getResources().getInteger(R.integer.x1_standard_layout_margin_unscaled) * metrics.density);
                ((ViewGroup.MarginLayoutParams)spotlightContainer.getLayoutParams())
                        .setMargins(0, scaledMargin, 0, 0);
            }
            // Only the upcoming and ended containers get computed sizes, and the undated container
            // keeps its layout size.
            sizeMediaContainer(R.id.upcoming_media_container);
            sizeMediaContainer(R.id.ended_media_container);

            // Each listener receives this fragment so its click can read or change the fragment's
            // state.
            TextView mediaTypeText = getView().findViewById(R.id.media_type_text_view);
            mediaTypeText.setOnClickListener(new MediaTypeToggleListener(this));

            TextView listsText = getView().findViewById(R.id.lists_text_view);
            listsText.setOnClickListener(new ListsButtonListener(this));

            ImageButton searchButton = getView().findViewById(R.id.search_image_button);
            searchButton.setOnClickListener(new DiscoverClickListener(this));

            View upcomingInfo = getView().findViewById(R.id.upcoming_info_button);
            upcomingInfo.setOnClickListener(new InfoClickListener(this));

            View endedInfo = getView().findViewById(R.id.ended_info_button);
            endedInfo.setOnClickListener(new EndedClickListener(this));

        }

        MediaViewModel model;

        if (getActivity() != null) {
            // Scoped to this fragment, so the view model lives as long as the fragment and not the
            // activity.
            model = new ViewModelProvider(this).get(MediaViewModel.class);
            // The view lifecycle owner ends the subscription when the view is destroyed, so no
            // updates reach a dead view.
            model.latest.observe(getViewLifecycleOwner(), new RefreshObserver(this));
        }

        // On first creation the screen starts on series and builds its child fragments. On
        // re-creation only mediaType and the headings are restored, because the child fragment
        // manager restores the existing children itself.
        if (savedInstanceState == null) {
            mediaType = 0;
            loadSpotlightFragments();
        } else {
            // Falls back to series (0) if the key is absent.
            mediaType = savedInstanceState.getInt(MEDIA_TYPE_KEY, 0);
            updateHeadings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item handler below returns true to mark the click as consumed.
        inflater.inflate(R.menu.main, menu);
        MenuItem settingsMenuItem = menu.findItem(R.id.settings);
        MenuItem purchasesMenuItem = menu.findItem(R.id.purchases);
        MenuItem logOutMenuItem = menu.findItem(R.id.log_out);
        settingsMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });
        purchasesMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                startActivity(intent);
                return true;
            }
        });
        logOutMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // When detached, the click is consumed and nothing else happens.
                if (getActivity() == null) {
                    return true;
                }
                // Anonymous users get a ConfirmationLauncher, run on the background executor with
                // the arguments passed as shown. Signed-in users see the loading indicator while
                // BackupService work is enqueued.
                if (MasterActivity.getCurrentUser().isAnonymous()) {
                    AppExecutors.getInstance().backgroundExecutor.execute(
                            new ConfirmationLauncher(getActivity(),
                                    "guest_log_out",
                                    3,
                                    30));
                } else {
                    MasterActivity activity = (MasterActivity)getActivity();
                    activity.setLoadingIndicatorVisibility(View.VISIBLE);
                    BackupService.enqueueWork(activity, new Intent(activity, BackupService.class));
                }
                return true;
            }
        });
    }

    /**
     * Updates the headings first, then replaces all four child containers in one transaction with
     * fragments for mediaType. The spotlight URL comes from the spotlight_url entry whose index
     * equals mediaType. Because replace drops whatever the container held, toggling does not stack
     * fragments. Values other than 0 and 1 only refresh the headings.
     */
    public final void loadSpotlightFragments() {
        updateHeadings();
        // A fresh default SearchPreferences is passed to the spotlight fragment on every load.
        SearchPreferences preferences = new SearchPreferences();
        String stringUrl;
        SpotlightResultsFragment spotlightFragment = null;
        LogListFragment upcomingFragment = null;
        LogListFragment endedFragment = null;
        LogListFragment undatedFragment = null;
        FragmentManager fragmentManager;
        FragmentTransaction transaction;

        switch (mediaType) {
            case 0:
                stringUrl =
                        getResources().getStringArray(R.array.spotlight_url)[0];
                spotlightFragment =
                        SpotlightResultsFragment.newInstance(mediaType,
                                stringUrl, preferences);
                upcomingFragment =
                        LogListFragment.newInstance("upcoming_episodes",
                                0);
                endedFragment =
                        LogListFragment.newInstance("ended_series",
                                0);
                undatedFragment =
                        LogListFragment.newInstance("undated_series",
                                0);
                fragmentManager = getChildFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.spotlight_container, spotlightFragment,
                        "search_results_fragment");
                // The three list fragments share one tag, so a tag lookup cannot tell them apart.
                transaction.replace(R.id.upcoming_media_container, upcomingFragment,
                        "home_list_display_fragment");
                transaction.replace(R.id.ended_media_container, endedFragment,
                        "home_list_display_fragment");
                transaction.replace(R.id.undated_media_container, undatedFragment,
                        "home_list_display_fragment");
                transaction.commit();
                break;
            // Mirrors the series case, using entry 1 of spotlight_url and movie list keys.
            case 1:
                stringUrl =
                        getResources().getStringArray(R.array.spotlight_url)[1];
                spotlightFragment =
                        SpotlightResultsFragment.newInstance(mediaType,
                                stringUrl, preferences);
                upcomingFragment =
                        LogListFragment.newInstance("upcoming_movies",
                                1);
                endedFragment =
                        LogListFragment.newInstance("released_movies",
                                1);
                undatedFragment =
                        LogListFragment.newInstance("undated_movies",
                                1);
                fragmentManager = getChildFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.spotlight_container, spotlightFragment,
                        "search_results_fragment");
                transaction.replace(R.id.upcoming_media_container, upcomingFragment,
                        "home_list_display_fragment");
                transaction.replace(R.id.ended_media_container, endedFragment,
                        "home_list_display_fragment");
                transaction.replace(R.id.undated_media_container, undatedFragment,
                        "home_list_display_fragment");
                transaction.commit();
                break;
        }
    }

    /**
     * Sets the toggle text and the three section headings for mediaType. It does nothing without a
     * view, and leaves all texts unchanged for values other than 0 and 1. The undated heading is
     * the same for both types.
     */
    public final void updateHeadings() {
        if (getView() == null) {
            return;
        }
        TextView mediaTypeTextView = getView().findViewById(R.id.media_type_text_view);
        switch (mediaType) {
            case 0:
                mediaTypeTextView.setText(getString(R.string.media_type_series_text));
                ((TextView)getView().findViewById(R.id.upcoming_container_heading)).setText(getString(R.string.upcoming_episodes));
                ((TextView)getView().findViewById(R.id.undated_container_heading)).setText(getString(R.string.no_release_date));
                ((TextView)getView().findViewById(R.id.ended_container_heading)).setText(getString(R.string.fully_released));
                break;
            case 1:
                mediaTypeTextView.setText(getString(R.string.media_type_movies_text));
                ((TextView)getView().findViewById(R.id.upcoming_container_heading)).setText(getString(R.string.upcoming_movies));
                ((TextView)getView().findViewById(R.id.undated_container_heading)).setText(getString(R.string.no_release_date));
                ((TextView)getView().findViewById(R.id.ended_container_heading)).setText(getString(R.string.already_released));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(MEDIA_TYPE_KEY, mediaType);
    }

    /**
     * Sizes a list container to fit one row of images. The width is the screen width, or the
     * master pane's share of it in two-pane mode. Example: 1080 px single pane, span 3, spacing 4
     * dp at density 2.625 gives 10.5 px, truncated to 10, so the image width is 360 − 10 = 350.
     * With an 8 px half margin and a ratio of 1.5, the height is 525 + 104 = 629 px.
     */
    public final void sizeMediaContainer(int containerId) {
        if (getView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        FrameLayout container =
                getView().findViewById(containerId);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int columnSpan =
                getResources().getInteger(R.integer.search_column_span);
        int masterLayoutWeight =
                getResources().getInteger(R.integer.master_fragment_layout_weight);
        int totalLayoutWeight =
                getResources().getInteger(R.integer.detail_fragment_layout_weight) +
                        masterLayoutWeight;
        int containerWidth = metrics.widthPixels;
        // Multiplying before dividing keeps integer precision. For example, weights 1 and 2 give
        // 1080 × 1 / 3 = 360 px.
        if (((MasterActivity)getActivity()).twoPane) {
            containerWidth =
                    metrics.widthPixels * masterLayoutWeight / totalLayoutWeight;
        }
        int imageWidth = containerWidth / columnSpan;
        // Spacing uses the app's display metrics, while the widths come from system metrics.
        float imageSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                getResources().getInteger(R.integer.search_image_spacing),
                getResources().getDisplayMetrics());
        imageWidth -= (int)imageSpacing;
        int dpNoImageHeight = getResources().getDimensionPixelSize(
                R.dimen.half_layout_margin);
        // Thirteen half-layout margins are reserved for the non-image part of the container's
        // height.
        int totalNoImageHeight = dpNoImageHeight * 13;
        double imageHeight = RatioConstants.largeScale.doubleValue() * imageWidth;
        Long imageHeightLong = Math.round(imageHeight + totalNoImageHeight);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                containerWidth, imageHeightLong.intValue()));
        // Same top margin as the spotlight container, and it is likewise set after the new params
        // are assigned.
        int scaledMargin = (int)(getResources().getInteger(R.integer.x1_standard_layout_margin_unscaled) * metrics.density);
        ((ViewGroup.MarginLayoutParams)container.getLayoutParams())
                .setMargins(0, scaledMargin, 0, 0);
    }
}
