/*
 * Robolectric tests of the Room DAOs in the app database. They cover saving and reading movies and
 * series with converted fields, LiveData emitting again after an update, the uniqueness of list
 * names, and the list-membership tables. setUp gets the database, and tearDown closes it through
 * TestSupport. DAO calls run through TestSupport.onDisk, which surfaces a DAO failure as the cause
 * of an ExecutionException. movie and series build fully filled fixtures, so converted fields can
 * be checked after a round trip.
 */
package app.database.dao;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.model.ListMembershipEntity;
import app.model.ListTagEntry;

import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.Episode;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.ScheduledMedia;
import com.raltaren.onmywatch.models.SearchMediaTag;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.models.UserListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    AppDatabase db;

    @Before
    public void setUp() {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Fixture with two genres and two search tags; releaseMs becomes the ScheduledMedia timestamp
     * that the first test reads back.
     */
    static MovieData movie(String id, long releaseMs) {
        return new MovieData(id, null, "7.5", "Movie " + id, "/p" + id + ".png", "en", "Movie " + id,
                new ArrayList<>(Arrays.asList("Drama", "Comedy")), false, "/b.png", "An overview",
                "2030-01-02", "PG", "Released", new ScheduledMedia(releaseMs), 42L,
                new ArrayList<>(Arrays.asList(new SearchMediaTag("movie"), new SearchMediaTag("drama"))));
    }

    /**
     * The Episode's third argument is the episode number that the first test reads back as 3.
     */
    static SeriesData series(String id) {
        return new SeriesData(id, "t" + id, "8.1", "Series " + id, "/s.png", "en", "Series " + id,
                new ArrayList<>(Arrays.asList("US")), new ArrayList<>(Arrays.asList("Crime")), "/b.png",
                "Overview", "2020-05-01", "TV-14", "Returning Series",
                new Episode(id, 2, 3, 0, "2031-03-04"), 7L,
                new ArrayList<>(Arrays.asList(new SearchMediaTag("series"))), "A Network");
    }

    @Test
    public void aSavedTitleComesBackWithItsConvertedFields() throws Exception {
        MovieData saved = movie("11", 1893456000000L);
        saved.setWatchStatus(2);
        saved.setUserRating(8);
        onDisk(() -> db.movieDao().insertMovie(saved));
        MovieData movie = onDisk(() -> db.movieDao().findById("11"));
        // Lists and tag objects come back equal, so their converters run both ways.
        assertEquals(Arrays.asList("Drama", "Comedy"), movie.mGenres);
        assertEquals("drama", movie.searchTags.get(1).mTag);
        assertEquals(1893456000000L, movie.getScheduledMedia().getTimestamp());
        assertEquals(2, movie.getWatchStatus());
        assertEquals(8, movie.getUserRating());
        // An unknown id yields null rather than an exception.
        assertNull(onDisk(() -> db.movieDao().findById("12")));

        onDisk(() -> db.seriesDao().insert(series("21")));
        SeriesData series = onDisk(() -> db.seriesDao().findById("21"));
        assertEquals(Arrays.asList("US"), series.getCountryOfOrigin());
        assertEquals(3, series.getNextEpisodeToAir().episodeNumber);
        assertEquals("A Network", series.getNetwork());
        // The tags text is what LIKE searches run on.
        assertEquals(1, onDisk(() -> db.seriesDao().findByTag("%series%")).size());

        // A title travels between screens wrapped by Parceler, with its inherited fields.
        MovieData copy = Parcels.unwrap(Parcels.wrap(movie));
        assertEquals("Movie 11", copy.getTitle());
        assertEquals(1893456000000L, copy.getScheduledMedia().getTimestamp());
    }

    @Test
    public void anObservedTitleEmitsAgainAfterAChange() throws Exception {
        onDisk(() -> db.movieDao().insertMovie(movie("31", 0)));
        LiveData<MovieData> live = db.movieDao().observeById("31");
        List<Integer> seen = new ArrayList<>();
        // Records -1 for a null emission, so a deleted row would show up in seen.
        Observer<MovieData> observer = m -> seen.add(m == null ? -1 : m.getWatchStatus());
        live.observeForever(observer);
        // Waiting for the first emission, status 0, before updating keeps the expected sequence
        // [0, 1]; otherwise the first read could already see status 1.
        TestSupport.waitFor(() -> seen.size() == 1);

        MovieData changed = movie("31", 0);
        changed.setWatchStatus(1);
        // The update replaces row "31" with watch status 1, and that change makes the LiveData
        // emit again.
        onDisk(() -> db.movieDao().updateMovie(changed));
        TestSupport.waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList(0, 1), seen);
        // observeForever has no lifecycle, so the observer has to be removed explicitly.
        live.removeObserver(observer);
    }

    @Test
    public void aDuplicateListNameIsRefused() throws Exception {
        onDisk(() -> db.userListDao().insert(new UserListModel("Favourites", 0)));
        try {
            // The same name with a different second argument still conflicts, so uniqueness
            // follows the name.
            onDisk(() -> db.userListDao().insert(new UserListModel("Favourites", 3)));
            fail();
        } catch (java.util.concurrent.ExecutionException e) {
            // onDisk delivers the DAO failure as the cause of the ExecutionException.
            assertTrue(e.getCause() instanceof SQLiteConstraintException);
        }
        // The refused insert left nothing behind: one list remains.
        assertEquals(1, onDisk(() -> db.userListDao().getAll()).size());
    }

    @Test
    public void aListsRecordsComeBackByListId() throws Exception {
        onDisk(() -> {
            db.movieDao().insertMovie(movie("41", 0));
            db.movieDao().insertMovie(movie("42", 0));
            db.userListDao().insert(new UserListModel("Weekend", 2));
            db.movieDataRecordDao().insertRecord(new ListMembershipEntity("41", "Weekend"));
            db.movieDataRecordDao().insertRecord(new ListMembershipEntity("42", "Weekend"));
            // This record under "Other" must not be counted for "Weekend", which is expected to
            // hold two records.
            db.movieDataRecordDao().insertRecord(new ListMembershipEntity("42", "Other"));
            db.seriesDao().insert(series("51"));
            // Series memberships live in their own DAO and are looked up separately from movie
            // records.
            db.seriesRecordDao().insert(new ListTagEntry("51", "Weekend"));
        });
        assertEquals(2, onDisk(() -> db.movieDataRecordDao().getRecordsByListId("Weekend")).size());
        // The comparison is order-sensitive, so it relies on the query returning Movie 41 before
        // Movie 42.
        assertEquals(Arrays.asList("Movie 41", "Movie 42"),
                titles(onDisk(() -> db.movieDataRecordDao().getMoviesByListId("Weekend"))));
        assertEquals("Series 51", onDisk(() -> db.seriesRecordDao().getSeriesByListId("Weekend")).get(0).getTitle());
        assertEquals("Weekend", onDisk(() -> db.seriesRecordDao().getListsForMedia("51")).get(0).getName());

        // The record is looked up and deleted inside one onDisk call.
        onDisk(() -> db.movieDataRecordDao().deleteData(db.movieDataRecordDao().findRecord("42", "Weekend")));
        assertEquals(Arrays.asList("Movie 41"),
                titles(onDisk(() -> db.movieDataRecordDao().getMoviesByListId("Weekend"))));
        assertNull(onDisk(() -> db.movieDataRecordDao().findRecord("42", "Weekend")));
    }

    /**
     * Maps movies to their titles so lists can be compared in order.
     */
    static List<String> titles(List<MovieData> movies) {
        List<String> out = new ArrayList<>();
        for (MovieData m : movies) out.add(m.getTitle());
        return out;
    }
}
