/*
 * Loads the movies and series for one tab. In the watch-status mode, statusName is turned into its
 * position in statuses and that number is matched against watch_status in both tables. In the list
 * mode, each media table is joined to its data-record table, and only rows whose list_id equals
 * statusName are kept. Only the two fields of the chosen mode are set, and the other pair stays
 * null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.MovieDaoImpl;
import app.database.dao.MovieDataRecordDaoImpl;
import app.database.dao.MovieListQuery;
import app.database.dao.JoinedMovieDataQuery;
import app.database.dao.SeriesListQuery;
import app.database.dao.SeriesDaoImpl;
import app.database.dao.SeriesInListQuery;
import app.database.dao.SeriesRecordDaoImpl;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.SeriesData;

import java.util.List;

public class WatchStatusViewModel extends ViewModel
{
    public LiveData<List<MovieData>> movies;
    public LiveData<List<SeriesData>> series;

    public LiveData<List<MovieData>> movieLists;
    public LiveData<List<SeriesData>> seriesLists;

    // status 0 loads media by watch status, 1 loads media of the user list named statusName
    public WatchStatusViewModel(
            AppDatabase database,
            int status,
            List<String> statuses,
            String statusName
    ) {
        if (status == 0)
        {
            MovieDaoImpl movieDao = database.movieDao();
            // watch_status holds the position of its name in statuses; for example, statuses
            // [Watching, Done] with statusName "Done" binds 1. A name missing from the list gives
            // -1, which matches no row unless some row stores -1; statuses must not be null.
            int movieStatusIndex = statuses.indexOf(statusName);
            RoomSQLiteQuery moviesQuery = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE watch_status = ?", 1);
            moviesQuery.bindLong(1, movieStatusIndex);
            movies = movieDao.database.getInvalidationTracker().createLiveData(new String[]{"movies"}, false,
                    new MovieListQuery(movieDao, moviesQuery));

            SeriesDaoImpl seriesDao = database.seriesDao();
            // Found by the same lookup as the movie index, so both tables are filtered by the same
            // number.
            int seriesStatusIndex = statuses.indexOf(statusName);
            RoomSQLiteQuery seriesQuery = RoomSQLiteQuery.acquire("SELECT * FROM series WHERE watch_status = ?", 1);
            seriesQuery.bindLong(1, seriesStatusIndex);
            series = seriesDao.__db.getInvalidationTracker().createLiveData(new String[]{"series"}, false,
                    new SeriesListQuery(seriesDao, seriesQuery));
        }
        else if (status == 1)
        {
            MovieDataRecordDaoImpl movieRecordDao = database.movieDataRecordDao();
            // Here statusName is bound as a list id, and SELECT * returns the columns of both
            // movies and movie_data_records.
            RoomSQLiteQuery moviesQuery = RoomSQLiteQuery.acquire("SELECT * FROM movies INNER JOIN movie_data_records ON movies.id = media_id WHERE movie_data_records.list_id = ?",
                    1);
            // A null name binds NULL, and list_id = NULL never matches, so the list comes back
            // empty.
            if (statusName == null) {
                moviesQuery.bindNull(1);
            } else {
                moviesQuery.bindString(1, statusName);
            }
            // Watching both tables re-runs the join when a movie or a record changes.
            movieLists = movieRecordDao.__db.getInvalidationTracker().createLiveData(new String[]{"movies", "movie_data_records"}, false,
                    new JoinedMovieDataQuery(movieRecordDao, moviesQuery));

            SeriesRecordDaoImpl seriesRecordDao = database.seriesRecordDao();
            RoomSQLiteQuery seriesQuery = RoomSQLiteQuery.acquire("SELECT * FROM series INNER JOIN series_data_records ON series.id = media_id WHERE series_data_records.list_id = ?",
                    1);
            if (statusName == null) {
                seriesQuery.bindNull(1);
            } else {
                seriesQuery.bindString(1, statusName);
            }
            // Re-runs whenever series or series_data_records is written.
            seriesLists = seriesRecordDao.database.getInvalidationTracker().createLiveData(new String[]{"series", "series_data_records"}, false,
                    new SeriesInListQuery(seriesRecordDao, seriesQuery));
        }
    } // end of constructor
}
