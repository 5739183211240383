/*
 * Robolectric UI tests of AddToListActivity, CreateListActivity and RateActivity against the app
 * database and the local ApiServer. open launches AddToListActivity with a movie wrapped by
 * Parceler and waits until its lists have loaded. tapList lays out the RecyclerView so a view
 * holder exists, then clicks a row. Tests seed rows through onDisk, drive the screens with clicks,
 * and wait for the activity to finish. They then check stored rows, item counts, search tags and
 * the scheduled job.
 */
package app.ui;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.raltaren.onmywatch.AddToListActivity;
import com.raltaren.onmywatch.CreateListActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.RateActivity;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;
import app.model.ListMembershipEntity;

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
public class AddToListTest {
    AppDatabase db;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(RuntimeEnvironment.getApplication());
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Only id and title are set, so any other field found in the database after saving, such as
     * the maturity rating, came from a server fetch.
     */
    static MovieData movie(String id, String title) {
        return new MovieData(id, null, null, title, null, null, null, new ArrayList<>(), false, null,
                null, null, null, null, null, 0, null);
    }

    AddToListActivity open(MovieData movie) throws Exception {
        AddToListActivity activity = Robolectric.buildActivity(AddToListActivity.class, new Intent()
                .putExtra("media_type", 1).putExtra("media_data", Parcels.wrap(movie))).setup().get();
        // Waits for both the memberships and at least one list row; a tap any earlier would find
        // no view holder.
        waitFor(() -> activity.containingLists != null && activity.listAdapter.getItemCount() > 0);
        return activity;
    }

    void tapList(AddToListActivity activity, int position) {
        RecyclerView lists = activity.findViewById(R.id.results_recycler_view);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        lists.measure(0, 0);
        lists.layout(0, 0, 1000, 1000);
        lists.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void savingAMovieIntoAListStoresItAndStartsTracking() throws Exception {
        onDisk(() -> db.userListDao().insert(new UserListModel("Weekend", 0)));
        AddToListActivity activity = open(movie("3009", "Ember Road"));
        tapList(activity, 0);
        ((RadioButton) activity.watchStatusRadioGroup.getChildAt(2)).setChecked(true);
        activity.findViewById(R.id.save_button).performClick();
        waitFor(activity::isFinishing);

        MovieData saved = onDisk(() -> db.movieDao().findById("3009"));
        assertEquals(2, saved.getWatchStatus());
        // PG-13 is not in the fixture, so saving fetched the movie's details from the server.
        assertEquals("PG-13", saved.mMaturityRating);
        assertNotNull(onDisk(() -> db.movieDataRecordDao().findRecord("3009", "Weekend")));
        assertEquals(1, onDisk(() -> db.userListDao().getAll()).get(0).getItemCount());
        // Watch status 2 is counted under the "Watching" watch list.
        assertEquals(1, onDisk(() -> db.watchListDao().findById("Watching")).getItemCount());
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job with id 20 shows that tracking was scheduled.
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> job.getId() == 20));

        // Unchecking the list and saving again removes the link.
        AddToListActivity again = open(saved);
        tapList(again, 0);
        again.findViewById(R.id.save_button).performClick();
        waitFor(again::isFinishing);
        assertNull(onDisk(() -> db.movieDataRecordDao().findRecord("3009", "Weekend")));
        assertEquals(0, onDisk(() -> db.userListDao().getAll()).get(0).getItemCount());
    }

    @Test
    public void removingAMovieKeepsTheSearchTagsThatASeriesStillUses() throws Exception {
        MovieData stored = movie("3009", "Ember Road");
        // createTags splits the title into search tags; "Ember Road" and the series "Road Home"
        // share "road".
        stored.createTags();
        SeriesData series = new SeriesData("1009", null, null, "Road Home", null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, null, null, 0, null, null);
        series.createTags();
        onDisk(() -> {
            db.userListDao().insert(new UserListModel("Weekend", 0));
            db.movieDao().insertMovie(stored);
            db.seriesDao().insert(series);
            // Only the movie's tags are inserted, including the shared one.
            for (SearchMediaTag tag : stored.searchTags) db.searchTagDao().insert(tag);
        });
        // No watch status and no list: Save removes the movie.
        AddToListActivity activity = open(stored);
        activity.findViewById(R.id.save_button).performClick();
        waitFor(activity::isFinishing);
        assertNull(onDisk(() -> db.movieDao().findById("3009")));
        // "ember" belonged only to the movie and is gone, while "road" stays because the series
        // title still holds it.
        assertNull(onDisk(() -> db.searchTagDao().findByTag("ember")));
        assertNotNull(onDisk(() -> db.searchTagDao().findByTag("road")));
    }

    CreateListActivity createList(Intent intent, String name) throws Exception {
        // setup runs the lifecycle up to resume; the name is typed and Save clicked, and the
        // caller does the waiting.
        CreateListActivity activity = Robolectric.buildActivity(CreateListActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name_edit_text_view)).setText(name);
        activity.findViewById(R.id.save_button).performClick();
        return activity;
    }

    @Test
    public void aListNameThatExistsIsRefusedAndARenameMovesTheTitles() throws Exception {
        // Mode 0 creates a new list; mode 1, with a user_list extra, renames an existing one.
        CreateListActivity created = createList(new Intent().putExtra("mode", 0), "Weekend");
        waitFor(created::isFinishing);
        // The record links movie 3001 without a movie row, so the rename check follows only the
        // record.
        onDisk(() -> db.movieDataRecordDao().insertRecord(new ListMembershipEntity("3001", "Weekend")));
        CreateListActivity duplicate = createList(new Intent().putExtra("mode", 0), "Weekend");
        // The duplicate screen shows its error text instead of finishing, and the list count stays
        // at 1.
        waitFor(() -> TestSupport.findText(duplicate, duplicate.getString(R.string.list_already_exists_error_message)) != null);
        assertEquals(1, onDisk(() -> db.userListDao().getAll()).size());

        CreateListActivity rename = createList(new Intent().putExtra("mode", 1)
                .putExtra("user_list", Parcels.wrap(new UserListModel("Weekend", 1))), "Holiday");
        waitFor(rename::isFinishing);
        assertEquals("Holiday", onDisk(() -> db.userListDao().getAll()).get(0).getName());
        // The rename carries the list's records over to the new name.
        assertNotNull(onDisk(() -> db.movieDataRecordDao().findRecord("3001", "Holiday")));
        assertNull(onDisk(() -> db.movieDataRecordDao().findRecord("3001", "Weekend")));
        // The old name is no longer offered in the list search.
        assertNull(onDisk(() -> db.searchListTagDao().findByTag("weekend")));
        assertNotNull(onDisk(() -> db.searchListTagDao().findByTag("holiday")));
    }

    @Test
    public void aRatingSavedFromRateActivityIsStored() throws Exception {
        MovieData stored = movie("3002", "The Ninth Lighthouse");
        onDisk(() -> db.movieDao().insertMovie(stored));
        RateActivity activity = Robolectric.buildActivity(RateActivity.class,
                new Intent().putExtra("media_data", Parcels.wrap(stored))).setup().get();
        SeekBar bar = activity.findViewById(R.id.rating_seek_bar);
        // Waits until the screen has loaded its starting value of 5 before moving the bar, so that
        // load cannot overwrite the new progress.
        waitFor(() -> bar.getProgress() == 5);
        bar.setProgress(8);
        activity.findViewById(R.id.save_button).performClick();
        // The rating is saved asynchronously; the poll treats an exception as "not yet" and
        // retries until 8 is read.
        waitFor(() -> { try { return onDisk(() -> db.movieDao().findById("3002")).getUserRating() == 8; } catch (Exception e) { return false; } });
    }
}
