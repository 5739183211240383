/*
 * Robolectric tests of search, details and error requests against the local ApiServer started in
 * setUp. fetch sends a request built by AppUtils.createSearchRequest and blocks until the listener
 * stores either the body or the error in shared fields. The assertions then parse those fields
 * with SeriesParser, MovieParser or AppUtils.parsePeople. URLs come from string-array resources by
 * index. tearDown puts ApiServer.rateLimit back to 50 because one test sets it to 0.
 */
package app.media.parse;

import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.networking.errors.RequestError;
import com.networking.listeners.ResponseListener;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.PersonData;
import com.raltaren.onmywatch.models.SeriesData;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    Context context;
    /**
     * Written by the listener callbacks and read once waitFor returns; fetch clears it and error
     * before each request.
     */
    String body;
    RequestError error;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ApiServer.start(context);
    }

    @After
    public void tearDown() {
        ApiServer.rateLimit = 50;
    }

    void fetch(String url, String id, SearchPreferences preferences) throws InterruptedException {
        // Clearing both first keeps waitFor from returning on the previous request's result.
        body = null;
        error = null;
        AppUtils.createSearchRequest(url, id, preferences, context).fetchAsString(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                body = response;
            }

            @Override
            public void onError(RequestError e) {
                error = e;
            }
        });
        waitFor(() -> body != null || error != null);
    }

    String[] urls(int array) {
        return context.getResources().getStringArray(array);
    }

    @Test
    public void aTextSearchReturnsTheMatchingTitlesAndPeople() throws Exception {
        SearchPreferences preferences = new SearchPreferences();
        fetch(urls(R.array.search_urls)[0], "r", preferences);
        List<String> names = new ArrayList<>();
        for (SeriesData series : SeriesParser.parseSeriesSearch(body, null, preferences)) names.add(series.getTitle());
        assertEquals(20, names.size());
        // Parsing writes totalPages into preferences: 20 titles on this page out of 2 pages.
        assertEquals(2, preferences.totalPages);
        assertTrue(names.contains("The Quiet Harbor"));

        // The same preferences object carries the target page into the next request.
        preferences.setTargetPage(2);
        fetch(urls(R.array.search_urls)[0], "r", preferences);
        assertEquals("Emerald Station", SeriesParser.parseSeriesSearch(body, null, preferences).get(0).getTitle());

        // The body of this request is parsed as people, with known-for series and movies.
        fetch(urls(R.array.search_urls)[2], "celia", new SearchPreferences());
        PersonData person = AppUtils.parsePeople(body, null, new SearchPreferences()).get(0);
        assertEquals("Celia Voss", person.getName());
        assertEquals("Copper Valley", person.getKnownForSeries().get(1).getTitle());
        assertEquals("Iron Meadow", person.getKnownForMovies().get(0).getTitle());
    }

    @Test
    public void aDetailsRequestFillsReviewsVideosAndRating() throws Exception {
        // A movie from the spotlight list supplies the id and the stored object that
        // parseMovieDetails fills in.
        MovieData stored = MovieParser.parseMovieSearch(fetchList(urls(R.array.spotlight_url)[1]), null,
                new SearchPreferences()).get(0);
        // Set before parsing details and asserted afterwards, to show the parse keeps the user's
        // watch status.
        stored.setWatchStatus(2);
        fetch(urls(R.array.details_urls)[1], stored.getId(), new SearchPreferences());
        MovieData movie = MovieParser.parseMovieDetails(body, stored);
        assertEquals("PG-13", movie.mMaturityRating);
        assertEquals(1, movie.getReviews().size());
        assertEquals(1, movie.videos.size());
        assertEquals("Released", movie.getReleaseStatus());
        assertEquals(2, movie.getWatchStatus());
        assertTrue(movie.getScheduledMedia().getTimestamp() > 0);

        // Only the id is set; parseSeriesDetails fills in network and status from the response.
        SeriesData series = new SeriesData("1002", null, null, null, null, null, null, null, null, null, null, null, null);
        fetch(urls(R.array.details_urls)[0], "1002", new SearchPreferences());
        series = SeriesParser.parseSeriesDetails(body, series);
        assertEquals("Harbor Channel", series.getNetwork());
        assertEquals("Ended", series.getReleaseStatus());
    }

    String fetchList(String url) throws InterruptedException {
        fetch(url, null, new SearchPreferences());
        return body;
    }

    @Test
    public void errorsReachOnErrorWithTheirCodeAndRetryAfter() throws Exception {
        // An id the server does not know gives a 404 in onError.
        fetch(urls(R.array.details_urls)[1], "999999", new SearchPreferences());
        assertEquals(404, error.errorCode);

        // A limit of 0 makes the server refuse the next request with 429 and a Retry-After header.
        ApiServer.rateLimit = 0;
        fetch(urls(R.array.details_urls)[1], "3001", new SearchPreferences());
        assertEquals(429, error.errorCode);
        assertNotNull(error.response.headers.get("Retry-After"));
    }
}
