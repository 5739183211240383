/*
 * Exercises MasterActivity's home screen with a local ApiServer and an anonymous Firebase sign-in.
 * The tests cover spotlight titles from the server, the upcoming-movies row fed from a stored
 * MovieLog, returning home from the lists and discover screens, reopening after a second activity
 * was launched with a details intent, and a guest log-out through ConfirmationActivity. setUp
 * builds the activity and idles the main looper, and tests reach fragments by tag or container id
 * through home(). Database writes go through onDisk, and tearDown destroys the activity and closes
 * the database so each test builds its own.
 */
package app.ui.discover;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.MediaItem;

import com.google.firebase.auth.FirebaseAuth;
import com.raltaren.onmywatch.ConfirmationActivity;
import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    ActivityController<MasterActivity> controller;
    MasterActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signInAnonymously();
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        activity = controller.get();
        TestSupport.idleMain();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    /**
     * Looked up on every call rather than cached, so after a screen change it returns whatever
     * fragment holds the tag then, or null if none does.
     */
    HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment");
    }

    @Test
    public void theHomeScreenShowsSpotlightTitlesFromTheServer() throws Exception {
        assertNotNull(home());
        SpotlightResultsFragment spotlight = (SpotlightResultsFragment) home().getChildFragmentManager()
                .findFragmentById(R.id.spotlight_container);
        // The spotlight fills in from a network response, so the test polls the adapter before
        // reading item 0.
        waitFor(() -> spotlight.adapter.items.size() > 0);
        MediaItem first = spotlight.adapter.items.get(0);
        assertEquals("The Quiet Harbor", first.getTitle());
        // By default the media type label shows the series text, which matches the series title
        // returned first.
        assertEquals(activity.getString(R.string.media_type_series_text),
                ((TextView) home().getView().findViewById(R.id.media_type_text_view)).getText().toString());
        // Not pro: the banner shows.
        assertEquals(View.VISIBLE, home().getView().findViewById(R.id.banner_ad).getVisibility());
    }

    @Test
    public void aMovieLogShowsInTheUpcomingMoviesRowAfterTheToggle() throws Exception {
        // Stores a movie log dated one day (86,400,000 ms) ahead. The write goes through onDisk so
        // it runs off the main thread.
        onDisk(() -> AppDatabase.getInstance(activity).movieLogDao().insert(
                new MovieLog(1, System.currentTimeMillis() + 86400000L, "Kite Season", "/3012.png", "/3012b.png", "3012")));
        // Tapping the media type label switches the home rows to movies. The assertion below
        // expects the upcoming row to become the upcoming_movies list after this tap.
        home().getView().findViewById(R.id.media_type_text_view).performClick();
        TestSupport.idleMain();
        LogListFragment upcoming = (LogListFragment) home().getChildFragmentManager()
                .findFragmentById(R.id.upcoming_media_container);
        assertEquals("upcoming_movies", upcoming.listName);
        // The row's items can include nulls, so the wait also requires item 0 to be non-null
        // before its title is read.
        waitFor(() -> upcoming.resultsAdapter.items.size() > 0 && upcoming.resultsAdapter.items.get(0) != null);
        assertEquals("Kite Season", upcoming.resultsAdapter.items.get(0).title);
    }

    @Test
    public void theListsUpArrowAndTheBackKeyOnDiscoverReturnHome() {
        androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        home().getView().findViewById(R.id.lists_text_view).performClick();
        TestSupport.idleMain();
        androidx.appcompat.widget.Toolbar toolbar = fragments
                .findFragmentByTag("lists_watch_and_user_parent_fragment").getView().findViewById(R.id.toolbar);
        // The toolbar's up arrow has no id of its own. It is found as the ImageButton child whose
        // drawable is the toolbar's navigation icon, and then clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        TestSupport.idleMain();
        // The lists fragment must be gone and home visible again, so the up arrow pops back
        // instead of covering home with another screen.
        assertNull(fragments.findFragmentByTag("lists_watch_and_user_parent_fragment"));
        assertTrue(home().isVisible());

        home().getView().findViewById(R.id.search_image_button).performClick();
        TestSupport.idleMain();
        assertNotNull(fragments.findFragmentByTag("discover_parent_fragment"));
        // Back is sent through the dispatcher, as a system back would be. isFinishing staying
        // false shows back popped the discover screen rather than closing the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idleMain();
        assertNull(fragments.findFragmentByTag("discover_parent_fragment"));
        assertTrue(home().isVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void comingBackAfterAWidgetRowOpenedDetailsInAnotherScreenShowsTheDetailsAgain() throws Exception {
        // Details are opened in this activity first, so its state includes a details screen.
        activity.openMediaDetails(DetailsTest.movie("3001", "Last Train to Verona"), null);
        TestSupport.idleMain();
        // Pausing and stopping without destroying leaves the first activity in the background
        // while the second one runs.
        controller.pause().stop();
        MovieData stored = DetailsTest.movie("3004", "Small Hours");
        onDisk(() -> AppDatabase.getInstance(activity).movieDao().insertMovie(stored));
        // A second MasterActivity is launched with the launch_details action and a wrapped
        // MovieLog that points at movie 3004, which was stored just above.
        ActivityController<MasterActivity> fromWidget = Robolectric.buildActivity(MasterActivity.class, new Intent()
                .setAction("launch_details").putExtra("media_data", Parcels.wrap(new MovieLog(1, 0, "Small Hours", null, null, "3004"))))
                .setup();
        TestSupport.idleMain();
        fromWidget.pause().stop().destroy();
        // Once the second activity is torn down, the first one comes back through restart, start
        // and resume. It must still hold host_fragment, so the details it opened earlier are
        // showing again.
        controller.restart().start().resume();
        TestSupport.idleMain();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("host_fragment"));
    }

    @Test
    public void guestLogOutNeedsThreeTapsAndReturnsToSignIn() throws Exception {
        androidx.appcompat.widget.Toolbar toolbar = home().getView().findViewById(R.id.toolbar);
        // Triggers the toolbar's log-out item directly through the menu, without opening the
        // overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.log_out, 0);
        // The confirmation request is started asynchronously, so the test waits until one is
        // queued before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(30, request.requestCode);

        // The confirmation screen is built from the exact intent the activity sent, so it receives
        // the same extras.
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, request.intent).setup().get();
        confirmation.findViewById(R.id.confirm_button).performClick();
        confirmation.findViewById(R.id.confirm_button).performClick();
        assertFalse(confirmation.isFinishing());
        // Only the third tap finishes the screen with RESULT_OK. The two earlier taps leave it
        // open.
        confirmation.findViewById(R.id.confirm_button).performClick();
        assertTrue(confirmation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());

        // Handing the OK result back must finish the activity, start LaunchActivity and leave no
        // current user.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(confirmation).getResultIntent());
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, MasterActivity.getCurrentUser());
    }
}
