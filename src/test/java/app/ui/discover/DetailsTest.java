/*
 * Robolectric tests of the details screens inside MasterActivity, against the local ApiServer,
 * with an anonymous Firebase sign-in in setUp. start builds the activity through a controller that
 * tearDown uses to pause, stop and destroy it before the database is closed. host finds the
 * fragment tagged "host_fragment". page switches that fragment's ViewPager and gets the page
 * fragment through the adapter's instantiateItem. The tests cover a movie's overview, cast and
 * reviews, navigation from cast to person, a launch_details intent with a quick action, and a
 * failed cast request.
 */
package app.ui.discover;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.RateActivity;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.MovieLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    MasterActivity activity;
    /**
     * Kept so tearDown can run the rest of the lifecycle.
     */
    org.robolectric.android.controller.ActivityController<MasterActivity> controller;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void tearDown() {
        // Null when the test failed before start ran.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(MasterActivity.class, intent).setup();
        activity = controller.get();
        // Runs queued main-thread work so the fragments are attached before the test goes on.
        TestSupport.idleMain();
    }

    public static MovieData movie(String id, String title) {
        return new MovieData(id, null, null, title, null, null, null, new ArrayList<>(), false, null,
                null, null, null, null, null, 0, null);
    }

    HostFragment host() {
        return (HostFragment) activity.getSupportFragmentManager().findFragmentByTag("host_fragment");
    }

    Fragment page(int position) {
        ViewPager pager = host().getView().findViewById(R.id.detail_view_pager);
        pager.setCurrentItem(position);
        TestSupport.idleMain();
        // Returns the fragment for that position, which by now has a view after setCurrentItem and
        // idling.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void aMovieShowsItsOverviewCastAndReviewsAndACastTapOpensThePerson() throws Exception {
        start(new Intent());
        activity.openMediaDetails(movie("3001", "Last Train to Verona"), null);
        TestSupport.idleMain();
        // page() needs the pager's adapter, so the wait covers the loaded items, the pager and its
        // adapter.
        waitFor(() -> host().detailViewModel.mediaItems != null && host().getView().findViewById(R.id.detail_view_pager) != null
                && ((ViewPager) host().getView().findViewById(R.id.detail_view_pager)).getAdapter() != null);
        MediaOverviewFragment overview = (MediaOverviewFragment) page(0);
        assertEquals("Last Train to Verona is a story about finding the way home.",
                ((TextView) overview.getView().findViewById(R.id.overview_text_view)).getText().toString());
        // The first item may still be the placeholder while the list loads.
        waitFor(() -> !overview.adapter.items.isEmpty() && overview.adapter.items.get(0) != overview.placeholder);
        assertEquals("The Ninth Lighthouse", overview.adapter.items.get(0).getTitle());

        CastFragment cast = (CastFragment) page(1);
        waitFor(() -> cast.castAdapter.cast.size() == 2);
        assertEquals("Ada Marlowe", cast.castAdapter.cast.get(0).getName());
        assertEquals("Elena Hart", cast.castAdapter.cast.get(0).getCharacter());

        ReviewsFragment reviews = (ReviewsFragment) page(2);
        assertEquals(1, reviews.adapter.reviews.size());

        // Tapping cast row 0 puts a PersonFragment in place under the same "host_fragment" tag.
        cast.onItemClick(0);
        TestSupport.idleMain();
        PersonFragment person = (PersonFragment) activity.getSupportFragmentManager().findFragmentByTag("host_fragment");
        ViewPager pager = person.getView().findViewById(R.id.detail_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        TestSupport.idleMain();
        // Page 1 of the person's pager lists their movies, which include the movie we came from.
        MediaDataListFragment movies = (MediaDataListFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Last Train to Verona", movies.adapter.items.get(0).getTitle());
    }

    @Test
    public void aLaunchDetailsIntentForAStoredLogOpensItsTitleAndItsQuickAction() throws Exception {
        MovieData stored = movie("3004", "Small Hours");
        onDisk(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).movieDao().insertMovie(stored));
        // The log's media id "3004" points at the stored movie inserted above.
        MovieLog log = new MovieLog(1, 0, "Small Hours", null, null, "3004");
        // A widget row's rate action: the title opens and the rating screen over it.
        start(new Intent().setAction("launch_details").putExtra("media_data", Parcels.wrap(log))
                .putExtra("quick_action", "qa_rate"));
        waitFor(() -> host() != null);
        assertEquals("Small Hours", ((TextView) host().getView().findViewById(R.id.title_text_view)).getText().toString());
        // getNextStartedActivity shows that RateActivity was started from the quick action.
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedCastRequestShowsTheError() throws Exception {
        start(new Intent());
        activity.openMediaDetails(movie("3003", "Harvest of Stars"), null);
        TestSupport.idleMain();
        waitFor(() -> host().detailViewModel.mediaItems != null);
        CastFragment cast = (CastFragment) page(1);
        // Points castUrl at a path the test expects to fail; retryFetch then requests it again,
        // and the error message appears.
        cast.castUrl = "http://127.0.0.1:8089/3/movie/{id}/nothing";
        CastFragment.retryFetch(cast);
        waitFor(() -> TestSupport.findText(activity, activity.getString(R.string.cast_fetch_error_message)) != null);
    }
}
