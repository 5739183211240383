/*
 * Refreshes a list screen's suggestion adapter with precomputed results, then starts a Room query
 * that filters the owner's saved media by up to seven space-separated search words. With listType
 * 0 the argument is a watch status and the query selects from the movies or series table;
 * otherwise it is a list name and the query joins the media table with its records table on
 * list_id. mediaType 1 picks movies and any other value series. The resulting LiveData is observed
 * under the owner's parent fragment by a one-shot observer, which removes itself and passes the
 * rows to ListMediaFragment.updateResults.
 */
package app.ui.discover;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.MovieDao;
import app.database.dao.MovieDaoImpl;
import app.database.dao.MediaQuery;
import app.database.dao.MovieDataRecordDaoImpl;
import app.database.dao.MovieListQuery;
import app.database.dao.JoinedMovieDataQuery;
import app.database.dao.SeriesListQuery;
import app.database.dao.BackupDao;
import app.database.dao.SeriesDao;
import app.database.dao.SeriesDaoImpl;
import app.database.dao.SeriesInListQuery;
import app.database.dao.SeriesRecordDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class ListQueryTask implements Runnable {

    /**
     * Items placed in the owner's suggestion adapter at the start of run; the database queries
     * below do not use them.
     */
    public final List results;
    /**
     * An Integer watch status when owner.listType is 0, otherwise the String list name. run casts
     * it to the type its branch expects, so any other type throws ClassCastException, and a null
     * watch status throws NullPointerException on unboxing.
     */
    public final Object argument;
    public final ListMediaFragment owner;

    public ListQueryTask(final ListMediaFragment owner, final List results, final Object argument) {
        this.owner = owner;
        this.results = results;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Clearing before addAll replaces the previous suggestions instead of appending to them;
        // notifyDataSetChanged then redraws the list.
        owner.suggestionAdapter.clear();
        owner.suggestionAdapter.addAll(this.results);
        owner.suggestionAdapter.notifyDataSetChanged();

        // split the search text into seven tag filters, padding missing ones with empty strings
        int activeFields = 7;
        final List<String> fields = new ArrayList<String>(activeFields);
        // split(" ") yields one token per single space, so "drama  90s" gives drama, an empty word
        // and 90s. Trailing empty tokens are dropped, empty text gives one empty word, and words
        // past the seventh are ignored.
        final String[] splitField = owner.searchEditText.getText().toString().split(" ");
        for (int x=0; x<activeFields; x++) {
            // For "drama 90s" the array has length 2, so fields become drama, 90s and five empty
            // strings.
            final String field = x <= splitField.length-1
                    ? splitField[x]
                    : "";
            fields.add(field);
        }

        // listType 0 filters by watch status; every other value filters by membership in the named
        // list.
        if (owner.listType==0) {
            final int watchStatus = (int) argument;

            // Without a parent fragment there is no lifecycle owner for the observer, so no query
            // runs and only the suggestions above change.
            if (owner.getParentFragment()!=null) {
                final LiveData liveData;
                final Fragment lifeCycleOwner;
                final androidx.lifecycle.Observer observer;
                if (owner.mediaType==1) {
                    final MovieDao movieDao = owner.database.movieDao();
                    final String tag1 = fields.get(0);
                    final String tag2 = fields.get(1);
                    final String tag3 = fields.get(2);
                    final String tag4 = fields.get(3);
                    final String tag5 = fields.get(4);
                    final String tag6 = fields.get(5);
                    final String tag7 = fields.get(6);
                    // The cast to the generated implementation reaches its database field, whose
                    // invalidation tracker builds the LiveData below; a DAO of another class would
                    // throw ClassCastException.
                    final MovieDaoImpl movieDaoImpl = (MovieDaoImpl) movieDao;
                    // INTERSECT keeps rows that both have the given watch_status and contain every
                    // word in tags, and as a set operation it also collapses identical rows. The 8
                    // passed to acquire must equal the placeholder count: one status plus seven
                    // words. SQLite LIKE ignores ASCII case, so Drama matches drama, and a '%' or
                    // '_' typed in a word acts as a wildcard.
                    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE watch_status = ? INTERSECT SELECT * FROM movies WHERE tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%'",
                            8);
                    // Placeholders are 1-based: index 1 is the status, and indexes 2 to 8 are tag1
                    // to tag7 in order.
                    query.bindLong(1, watchStatus);
                    if (tag1 == null) {
                        query.bindNull(2);
                    } else {
                        query.bindString(2, tag1);
                    }
                    if (tag2 == null) {
                        query.bindNull(3);
                    } else {
                        query.bindString(3, tag2);
                    }
                    if (tag3 == null) {
                        query.bindNull(4);
                    } else {
                        query.bindString(4, tag3);
                    }
                    if (tag4 == null) {
                        query.bindNull(5);
                    } else {
                        query.bindString(5, tag4);
                    }
                    if (tag5 == null) {
                        query.bindNull(6);
                    } else {
                        query.bindString(6, tag5);
                    }
                    if (tag6 == null) {
                        query.bindNull(7);
                    } else {
                        query.bindString(7, tag6);
                    }
                    if (tag7 == null) {
                        query.bindNull(8);
                    } else {
                        query.bindString(8, tag7);
                    }
                    // Watching the movies table makes Room rerun MovieListQuery whenever that
                    // table changes while the LiveData is active; false means the query is not
                    // wrapped in a transaction.
                    liveData = movieDaoImpl.database.getInvalidationTracker().createLiveData(new String[]{"movies"}, false, new MovieListQuery(movieDaoImpl, query));
                    // The parent fragment owns the observation, so it ends when the parent is
                    // destroyed, even if no value has arrived.
                    lifeCycleOwner = owner.getParentFragment();
                    observer = new MoviesResultsObserver(owner, liveData);
                } else {
                    final BackupDao seriesDao = owner.database.seriesDao();
                    final String tag1 = fields.get(0);
                    final String tag2 = fields.get(1);
                    final String tag3 = fields.get(2);
                    final String tag4 = fields.get(3);
                    final String tag5 = fields.get(4);
                    final String tag6 = fields.get(5);
                    final String tag7 = fields.get(6);
                    final SeriesDaoImpl seriesDaoImpl = (SeriesDaoImpl) seriesDao;
                    // Same query as the movie branch, run against the series table with the same
                    // binding order.
                    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE watch_status = ? INTERSECT SELECT * FROM series WHERE tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%' AND tags LIKE '%'||?||'%'",
                            8);
                    query.bindLong(1, watchStatus);
                    if (tag1 == null) {
                        query.bindNull(2);
                    } else {
                        query.bindString(2, tag1);
                    }
                    if (tag2 == null) {
                        query.bindNull(3);
                    } else {
                        query.bindString(3, tag2);
                    }
                    if (tag3 == null) {
                        query.bindNull(4);
                    } else {
                        query.bindString(4, tag3);
                    }
                    if (tag4 == null) {
                        query.bindNull(5);
                    } else {
                        query.bindString(5, tag4);
                    }
                    if (tag5 == null) {
                        query.bindNull(6);
                    } else {
                        query.bindString(6, tag5);
                    }
                    if (tag6 == null) {
                        query.bindNull(7);
                    } else {
                        query.bindString(7, tag6);
                    }
                    if (tag7 == null) {
                        query.bindNull(8);
                    } else {
                        query.bindString(8, tag7);
                    }
                    // Only the series table is watched here, and its rows are read through
                    // SeriesListQuery.
                    liveData = seriesDaoImpl.__db.getInvalidationTracker().createLiveData(new String[]{"series"}, false, new SeriesListQuery(seriesDaoImpl, query));
                    lifeCycleOwner = owner.getParentFragment();
                    observer = new SeriesResultsObserver(owner, liveData);
                }
                // LiveData.observe must be called on the main thread. The observer removes itself
                // after the first value, so each run yields one update.
                liveData.observe(lifeCycleOwner, observer);
            }
        } else {
            // The list name is bound to list_id at index 1. A null name is bound as SQL NULL,
            // which equals nothing, so that query returns no rows.
            final String listName = (String) argument;
            // The named-list queries carry no '%' around their parameters, so each word is bound
            // as %word%, as the watch-status queries match it.
            for (int x = 0; x < activeFields; x++) {
                // Applied to all seven fields, so an empty word becomes "%%" and drama becomes
                // "%drama%".
                fields.set(x, "%" + fields.get(x) + "%");
            }

            if (owner.getParentFragment()!=null) {
                final LiveData liveData;
                final Fragment lifeCycleOwner;
                final androidx.lifecycle.Observer observer;
                if (owner.mediaType==1) {
                    final MediaQuery recordDao = owner.database.movieDataRecordDao();
                    final String tag1 = fields.get(0);
                    final String tag2 = fields.get(1);
                    final String tag3 = fields.get(2);
                    final String tag4 = fields.get(3);
                    final String tag5 = fields.get(4);
                    final String tag6 = fields.get(5);
                    final String tag7 = fields.get(6);
                    // The cast exposes the __db field used to build the LiveData. The inner join
                    // keeps only movies that have a movie_data_records row whose media_id equals
                    // movies.id, so a movie linked twice to the same list appears twice.
                    final MovieDataRecordDaoImpl recordDaoImpl = (MovieDataRecordDaoImpl) recordDao;
                    // Each word is bound as %word%; an empty one matches any tags value.
                    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movies INNER JOIN movie_data_records ON movies.id = media_id WHERE movie_data_records.list_id = ? AND movies.tags LIKE ? AND movies.tags LIKE ? AND movies.tags LIKE ? AND movies.tags LIKE ? AND movies.tags LIKE ? AND movies.tags LIKE ? AND movies.tags LIKE ?",
                            8);
                    if (listName == null) {
                        query.bindNull(1);
                    } else {
                        query.bindString(1, listName);
                    }
                    if (tag1 == null) {
                        query.bindNull(2);
                    } else {
                        query.bindString(2, tag1);
                    }
                    if (tag2 == null) {
                        query.bindNull(3);
                    } else {
                        query.bindString(3, tag2);
                    }
                    if (tag3 == null) {
                        query.bindNull(4);
                    } else {
                        query.bindString(4, tag3);
                    }
                    if (tag4 == null) {
                        query.bindNull(5);
                    } else {
                        query.bindString(5, tag4);
                    }
                    if (tag5 == null) {
                        query.bindNull(6);
                    } else {
                        query.bindString(6, tag5);
                    }
                    if (tag6 == null) {
                        query.bindNull(7);
                    } else {
                        query.bindString(7, tag6);
                    }
                    if (tag7 == null) {
                        query.bindNull(8);
                    } else {
                        query.bindString(8, tag7);
                    }
                    // Both movies and movie_data_records are watched, so adding a movie to a list
                    // or removing one also reruns JoinedMovieDataQuery.
                    liveData = recordDaoImpl.__db.getInvalidationTracker().createLiveData(new String[]{"movies", "movie_data_records"}, false, new JoinedMovieDataQuery(recordDaoImpl, query));
                    lifeCycleOwner = owner.getParentFragment();
                    observer = new ListResultsObserver(owner, liveData);
                } else {
                    final SeriesDao recordDao = owner.database.seriesRecordDao();
                    final String tag1 = fields.get(0);
                    final String tag2 = fields.get(1);
                    final String tag3 = fields.get(2);
                    final String tag4 = fields.get(3);
                    final String tag5 = fields.get(4);
                    final String tag6 = fields.get(5);
                    final String tag7 = fields.get(6);
                    // The series query below has the same join shape with series_data_records:
                    // list_id at index 1 and the seven words at indexes 2 to 8.
                    final SeriesRecordDaoImpl recordDaoImpl = (SeriesRecordDaoImpl) recordDao;
                    // As with the movie list query, each word is bound as %word%.
                    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series INNER JOIN series_data_records ON series.id = media_id WHERE series_data_records.list_id = ? AND series.tags LIKE ? AND series.tags LIKE ? AND series.tags LIKE ? AND series.tags LIKE ? AND series.tags LIKE ? AND series.tags LIKE ? AND series.tags LIKE ?",
                            8);
                    if (listName == null) {
                        query.bindNull(1);
                    } else {
                        query.bindString(1, listName);
                    }
                    if (tag1 == null) {
                        query.bindNull(2);
                    } else {
                        query.bindString(2, tag1);
                    }
                    if (tag2 == null) {
                        query.bindNull(3);
                    } else {
                        query.bindString(3, tag2);
                    }
                    if (tag3 == null) {
                        query.bindNull(4);
                    } else {
                        query.bindString(4, tag3);
                    }
                    if (tag4 == null) {
                        query.bindNull(5);
                    } else {
                        query.bindString(5, tag4);
                    }
                    if (tag5 == null) {
                        query.bindNull(6);
                    } else {
                        query.bindString(6, tag5);
                    }
                    if (tag6 == null) {
                        query.bindNull(7);
                    } else {
                        query.bindString(7, tag6);
                    }
                    if (tag7 == null) {
                        query.bindNull(8);
                    } else {
                        query.bindString(8, tag7);
                    }
                    // Watches series and series_data_records, so changes to list membership rerun
                    // SeriesInListQuery.
                    liveData = recordDaoImpl.database.getInvalidationTracker().createLiveData(new String[]{"series", "series_data_records"}, false, new SeriesInListQuery(recordDaoImpl, query));
                    lifeCycleOwner = owner.getParentFragment();
                    observer = new ListResultsObserver(owner, liveData);
                }
                liveData.observe(lifeCycleOwner, observer);
            }
        }
    }
}
