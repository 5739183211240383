/*
 * Tests the user lists screens against a seeded database. setUp stores two movies that belong to a
 * list named weekend, a second list named classics with no titles, and a search list tag for each
 * list. It then opens the lists screen, moves the pager to its second page and waits until both
 * lists show. Helpers lay out the rows so a row's view holder exists, map a list name to its
 * adapter position, and open the delete confirmation through a row's options spinner. Tests cover
 * opening a list and searching inside it, two-pane details, deleting a list with cleanup of
 * orphaned titles and tags, cancelling a delete, and filtering lists by name.
 */
package app.ui.discover;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.ListMembershipEntity;
import app.model.ListTagEntry;
import app.model.MediaItem;

import com.google.firebase.auth.FirebaseAuth;
import com.raltaren.onmywatch.ConfirmationActivity;
import com.raltaren.onmywatch.CreateListActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SearchListTag;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    ActivityController<MasterActivity> controller;
    MasterActivity activity;
    AppDatabase db;
    UserListsFragment myLists;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signInAnonymously();
        // Fetched from the application before the activity exists, so seeding finishes before any
        // screen reads the data.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        onDisk(() -> {
            for (String[] m : new String[][]{{"3001", "Last Train to Verona"}, {"3002", "The Ninth Lighthouse"}}) {
                // Only the id and title are set. The remaining fields are null, empty or zero.
                MovieData movie = new MovieData(m[0], null, null, m[1], null, null, null, new ArrayList<>(),
                        false, null, null, null, null, null, null, 0, null);
                // Tags are derived before the insert so the stored movie carries them, which the
                // deletion test's tag checks depend on.
                movie.createTags();
                db.movieDao().insertMovie(movie);
                // Each movie is tied to weekend by a membership row, which is how the list shows
                // them.
                db.movieDataRecordDao().insertRecord(new ListMembershipEntity(m[0], "weekend"));
            }
            db.userListDao().insert(new UserListModel("weekend", 2));
            db.userListDao().insert(new UserListModel("classics", 0));
            db.searchListTagDao().insert(new SearchListTag("weekend"));
            db.searchListTagDao().insert(new SearchListTag("classics"));
        });
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        activity = controller.get();
        TestSupport.idleMain();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment");
        home.getView().findViewById(R.id.lists_text_view).performClick();
        TestSupport.idleMain();
        ListTypeFragment lists = (ListTypeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("lists_watch_and_user_parent_fragment");
        ViewPager pager = lists.getView().findViewById(R.id.lists_results_view_pager);
        // The second page holds the user's own lists.
        pager.setCurrentItem(1);
        TestSupport.idleMain();
        myLists = (UserListsFragment) pager.getAdapter().instantiateItem(pager, 1);
        waitFor(() -> myLists.adapter.items.size() == 2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    /**
     * The rows are measured and laid out at 1000 by 2000 before the view holder is requested, so
     * holders exist for the visible positions and the test can click them.
     */
    RecyclerView.ViewHolder row(int position) {
        RecyclerView rows = myLists.getView().findViewById(R.id.results_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    /**
     * Names are compared exactly, case included. When no list has the name, the result is -1.
     */
    int position(String name) {
        for (int i = 0; i < myLists.adapter.items.size(); i++) {
            if (myLists.adapter.items.get(i).getName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * Null entries are skipped, so the result counts only loaded titles.
     */
    static List<String> titles(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : items) if (item != null) out.add(item.getTitle());
        return out;
    }

    @Test
    public void aUserListShowsItsTitles() throws Exception {
        // Clicking the weekend row opens list_results_fragment, whose pager is only ready once
        // both its view and its adapter exist.
        row(position("weekend")).itemView.performClick();
        TestSupport.idleMain();
        ListResultsFragment list = (ListResultsFragment) activity.getSupportFragmentManager().findFragmentByTag("list_results_fragment");
        waitFor(() -> list.getView() != null && ((ViewPager) list.getView().findViewById(R.id.lists_results_view_pager)).getAdapter() != null);
        ViewPager pager = list.getView().findViewById(R.id.lists_results_view_pager);
        // Page 1 of the list's pager holds its movies.
        pager.setCurrentItem(1);
        TestSupport.idleMain();
        ListMediaFragment movies = (ListMediaFragment) pager.getAdapter().instantiateItem(pager, 1);
        waitFor(() -> titles(movies.resultsAdapter.items).size() == 2);
        assertEquals(List.of("Last Train to Verona", "The Ninth Lighthouse"), titles(movies.resultsAdapter.items));

        // A search inside the list finds a title by one word of it; clearing it brings all back.
        movies.searchEditText.setText("train");
        // equals compares the whole list, so the wait only ends once the other title has been
        // filtered out.
        waitFor(() -> titles(movies.resultsAdapter.items).equals(List.of("Last Train to Verona")));
        movies.searchEditText.setText("");
        waitFor(() -> titles(movies.resultsAdapter.items).size() == 2);

        // A title's details cover the lists; the screen turns twice and they still show.
        movies.onItemClick(0);
        TestSupport.idleMain();
        // Recreating twice checks that the details survive a restore from an already restored
        // state. The fragment is read through controller.get(), because recreate replaces the
        // activity instance.
        controller.recreate();
        TestSupport.idleMain();
        controller.recreate();
        TestSupport.idleMain();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("host_fragment"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void onTwoPanesAListOpensWithItsFirstTitlesDetails() throws Exception {
        // Adds a series to weekend, alongside its two movies.
        onDisk(() -> {
            db.seriesDao().insert(new SeriesData("1001", null, null, "The Quiet Harbor", null, null, null,
                    new ArrayList<>(), new ArrayList<>(), null, null, null, null, null, null, 0, null, null));
            db.seriesRecordDao().insert(new ListTagEntry("1001", "weekend"));
        });
        // The pane must be empty before the click, so the details shown later come from opening
        // the list.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragments_container));
        row(position("weekend")).itemView.performClick();
        waitFor(() -> activity.hasDetailFragment(R.id.detail_fragments_container));
        HostFragment details = (HostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragments_container);
        // The pane must show the series' details rather than one of the list's movies.
        assertEquals("The Quiet Harbor", details.mediaItem.getTitle());
    }

    /**
     * Selects the option at index 1 on the named row's spinner, then returns the intent started
     * for result so the test can build ConfirmationActivity from it.
     */
    ShadowActivity.IntentForResult askToDelete(String name) {
        ((Spinner) row(position(name)).itemView.findViewById(R.id.options_spinner)).setSelection(1);
        TestSupport.idleMain();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aDeletedListTakesItsOrphanedTitlesWithIt() throws Exception {
        // A stored series still uses the tag "verona"; "lighthouse" is only the deleted title's.
        SeriesData series = new SeriesData("1009", null, null, "Verona Nights", null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, null, null, 0, null, null);
        series.createTags();
        onDisk(() -> {
            db.seriesDao().insert(series);
            db.searchTagDao().insert(new SearchMediaTag("verona"));
            db.searchTagDao().insert(new SearchMediaTag("lighthouse"));
        });
        ShadowActivity.IntentForResult request = askToDelete("weekend");
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, request.intent).setup().get();
        // Three taps, as the log-out test in HomeScreenTest also needs.
        for (int i = 0; i < 3; i++) confirmation.findViewById(R.id.confirm_button).performClick();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(confirmation).getResultIntent());
        // The delete finishes asynchronously, so the test polls the database. A read that throws
        // counts as not finished yet.
        waitFor(() -> { try { return onDisk(() -> db.searchListTagDao().findByTag("weekend")) == null; } catch (Exception e) { return false; } });
        assertEquals(1, onDisk(() -> db.userListDao().getAll()).size());
        // Movie 3001 belonged only to the deleted list, so it is removed along with the list.
        assertNull(onDisk(() -> db.movieDao().findById("3001")));
        waitFor(() -> { try { return onDisk(() -> db.searchTagDao().findByTag("lighthouse")) == null; } catch (Exception e) { return false; } });
        // The verona tag must survive, since the stored series still uses it.
        assertNotNull(onDisk(() -> db.searchTagDao().findByTag("verona")));

        // A new list under the deleted one's name is made, and holds none of its titles.
        CreateListActivity create = Robolectric.buildActivity(CreateListActivity.class, new Intent().putExtra("mode", 0)).setup().get();
        ((EditText) create.findViewById(R.id.name_edit_text_view)).setText("weekend");
        create.findViewById(R.id.save_button).performClick();
        waitFor(create::isFinishing);
        assertEquals(2, onDisk(() -> db.userListDao().getAll()).size());
        // Once the new list is saved, there are two lists again. The new list has no membership
        // records, so none of the deleted list's titles come back.
        assertEquals(0, onDisk(() -> db.mediaQuery().getRecordsByListId("weekend")).size());
    }

    @Test
    public void aCanceledConfirmationKeepsTheList() throws Exception {
        ShadowActivity.IntentForResult request = askToDelete("weekend");
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, request.intent).setup().get();
        confirmation.findViewById(R.id.cancel_button).performClick();
        // The activity receives RESULT_CANCELED with no data, the same as after the cancel tap
        // above.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idleMain();
        assertEquals(2, onDisk(() -> db.userListDao().getAll()).size());
        assertNotNull(onDisk(() -> db.movieDao().findById("3001")));
    }

    @Test
    public void aSearchNarrowsTheLists() throws Exception {
        // The partial text matches classics but not weekend, so exactly one list remains.
        myLists.searchEditText.setText("clas");
        waitFor(() -> myLists.adapter.items.size() == 1);
        assertEquals("classics", myLists.adapter.items.get(0).getName());
    }
}
