/*
 * Drives the discover screen under Robolectric against a local ApiServer. Each test starts the
 * server, signs in anonymously, builds MasterActivity and taps the home screen's search button so
 * the discover parent fragment is showing. Helpers move the view pager to a page and fetch its
 * fragment, type a query and fire the search editor action, and flatten result lists into display
 * strings. Tests then wait on the fragments' adapters for text search results, the popular list's
 * second page, a genre filter and Retry-After handling. rateLimit is a static field on ApiServer,
 * so a value one test sets outlives that test unless tearDown restores it.
 */
package app.ui.discover;

import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.MediaItem;
import com.networking.errors.RequestError;
import app.ui.adapter.MediaGridAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.models.PersonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    org.robolectric.android.controller.ActivityController<MasterActivity> controller;
    MasterActivity activity;
    DiscoverParentFragment discover;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so requests made while the activity sets up have a
        // server to reach.
        ApiServer.start(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signInAnonymously();
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        activity = controller.get();
        // Runs queued main-thread work so the home fragment is attached before it is looked up by
        // tag.
        TestSupport.idleMain();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment");
        home.getView().findViewById(R.id.search_image_button).performClick();
        TestSupport.idleMain();
        // Looked up only after the click and another idle, because the discover fragment is added
        // by that click.
        discover = (DiscoverParentFragment) activity.getSupportFragmentManager().findFragmentByTag("discover_parent_fragment");
    }

    @After
    public void tearDown() {
        // Restored here because aRateLimitedPageIsFetchedAgainAfterRetryAfter lowers the shared
        // static to zero, and a failing assertion there would otherwise leave it lowered for later
        // tests.
        ApiServer.rateLimit = 50;
        controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    /**
     * Selecting the item first lets the pager create and attach that page. instantiateItem then
     * returns the fragment the adapter holds for the position, so the caller can read that page's
     * live fields.
     */
    Fragment page(int position) {
        ViewPager pager = discover.getView().findViewById(R.id.discover_view_pager);
        pager.setCurrentItem(position);
        TestSupport.idleMain();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Takes a mixed list because result adapters can hold both series and people. A MediaItem
     * contributes its title and a PersonData its name; nulls, other types and items with a null
     * title or name add nothing. For example, [item titled X, null, person named Y] gives [X, Y],
     * so a check for size > 0 only passes once real entries are present.
     */
    static List<String> titles(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof MediaItem && ((MediaItem) item).getTitle() != null) out.add(((MediaItem) item).getTitle());
            if (item instanceof PersonData && ((PersonData) item).getName() != null) out.add(((PersonData) item).getName());
        }
        return out;
    }

    /**
     * Fires IME_ACTION_SEARCH the way the keyboard's search key would, then idles so the search's
     * main-thread work runs before the caller reads any page.
     */
    void search(String text) {
        discover.searchEditText.setText(text);
        discover.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleMain();
    }

    @Test
    public void aTextSearchShowsMatchingSeriesAndPeople() throws Exception {
        search("harbor");
        // After a text search, page 0 holds the series results and page 2 the people results.
        DiscoverResultsFragment series = (DiscoverResultsFragment) page(0);
        waitFor(() -> titles(series.pagingScrollListener.stackAdapter.getItems()).size() > 0);
        assertEquals(List.of("The Quiet Harbor"), titles(series.pagingScrollListener.stackAdapter.getItems()));

        DiscoverResultsFragment people = (DiscoverResultsFragment) page(2);
        search("ada");
        // The people page is fetched again after the second search, so the assertion reads
        // whichever fragment the pager holds at that point.
        DiscoverResultsFragment people2 = (DiscoverResultsFragment) page(2);
        waitFor(() -> titles(people2.pagingScrollListener.stackAdapter.getItems()).size() > 0);
        assertEquals(List.of("Ada Marlowe"), titles(people2.pagingScrollListener.stackAdapter.getItems()));
    }

    @Test
    public void anEmptySearchDoesNothing() {
        // The adapter is compared before and after. A search that rebuilt the pager would leave a
        // different adapter in place.
        Object before = ((ViewPager) discover.getView().findViewById(R.id.discover_view_pager)).getAdapter();
        search("");
        assertEquals(before, ((ViewPager) discover.getView().findViewById(R.id.discover_view_pager)).getAdapter());
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() throws Exception {
        // Page 1 is the popular list, which loads without any search.
        DiscoverResultsFragment popular = (DiscoverResultsFragment) page(1);
        waitFor(() -> titles(popular.pagingScrollListener.stackAdapter.getItems()).size() == 20);
        // Thirty series, twenty a page: the list knows of two pages and holds the first.
        assertEquals(2, popular.pagingScrollListener.itemCount);
        // The user scrolls to the end of the list and page 2 comes.
        RecyclerView list = popular.getView().findViewById(R.id.results_recycler_view);
        // Index 19 is the last of the twenty loaded rows, so scrolling there reaches the end of
        // the list. The wait then expects 30 entries, the first twenty plus the ten on page 2,
        // which makes index 29 the last series.
        list.smoothScrollToPosition(19);
        waitFor(() -> titles(popular.pagingScrollListener.stackAdapter.getItems()).size() == 30);
        assertEquals("The Seventh Bell", titles(popular.pagingScrollListener.stackAdapter.getItems()).get(29));
    }

    @Test
    public void aGenreFilterNarrowsTheResults() throws Exception {
        // Before any search, page 0 is the filter form, a DiscoverFragment, and not a results
        // page.
        DiscoverFragment filters = (DiscoverFragment) page(0);
        ((Spinner) filters.getView().findViewById(R.id.genre1_search_item)).setSelection(3); // Crime
        TestSupport.idleMain();
        filters.getView().findViewById(R.id.search_button).performClick();
        // The first wait only shows that results arrived. The second waits for the exact count, in
        // case the list fills in steps.
        waitFor(() -> titles(filters.adapter.items).size() > 0);
        // Four series are crime series.
        waitFor(() -> titles(filters.adapter.items).size() == 4);
        assertEquals(List.of("The Quiet Harbor", "Copper Valley", "Saltwater Kings", "Second Sunrise"),
                titles(filters.adapter.items));
    }

    @Test
    public void aRetryAfterDateIsWaitedForBeforeThePageIsFetchedAgain() throws Exception {
        DiscoverFragment filters = (DiscoverFragment) page(0);
        filters.getView().findViewById(R.id.search_button).performClick();
        waitFor(() -> titles(filters.adapter.items).size() > 0);
        // The server may give Retry-After as an HTTP-date instead of seconds.
        String inTwoSeconds = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(2));
        // onError is called directly with a 429 and an HTTP-date header, as if the server had
        // answered, so the test sets exactly how long the wait should be.
        new SearchResultCallback(filters, 0, 1, 1).onError(
                new RequestError(429, Headers.of("Retry-After", inTwoSeconds), "Too many requests"));
        TestSupport.idleMain();
        // At 300 ms, well short of the two seconds, the list must still be frozen, which shows the
        // callback is waiting out the date. The final wait expects it to unfreeze once the date
        // has passed.
        Thread.sleep(300);
        TestSupport.idleMain();
        assertTrue(filters.recyclerView.isLayoutFrozen());
        waitFor(() -> !filters.recyclerView.isLayoutFrozen());
    }

    @Test
    public void aRateLimitedPageIsFetchedAgainAfterRetryAfter() throws Exception {
        // With the limit at zero, the test expects the search to produce no results.
        ApiServer.rateLimit = 0;
        search("harbor");
        DiscoverResultsFragment series = (DiscoverResultsFragment) page(0);
        Thread.sleep(300);
        TestSupport.idleMain();
        assertTrue(titles(series.pagingScrollListener.stackAdapter.getItems()).isEmpty());
        // Raising the limit again lets the retried request through. Waiting for one title shows
        // the page was fetched again without a second search.
        ApiServer.rateLimit = 50;
        waitFor(() -> titles(series.pagingScrollListener.stackAdapter.getItems()).size() == 1);
    }
}
