/*
 * Maps a text log type to one of six fixed Room queries over movie_logs or series_logs and exposes
 * the result as LiveData. The constructor first turns the string into a numeric id, and then a
 * second switch uses that id to pick the table, the condition value and the ordering. Every query
 * returns at most 10 rows and re-runs whenever its table is written.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import androidx.lifecycle.ViewModel;

import app.database.dao.MovieLogDaoImpl;
import app.database.dao.SeriesLogDaoImpl;
import app.database.dao.SeriesLogListQuery;
import app.database.dao.MovieLogListQuery;

import com.raltaren.onmywatch.database.AppDatabase;

public class LogListViewModel extends ViewModel
{
    /**
     * Raw LiveData whose elements come from MovieLogListQuery or SeriesLogListQuery, depending on
     * the chosen id; it stays null for an unrecognised log type.
     */
    public LiveData logs;

    public LogListViewModel(AppDatabase database, String logType)
    {
        // -1 marks an unknown type; no case of the second switch matches it, so logs is left null.
        int typeId = -1;

        // A switch on a String throws NullPointerException when logType is null.
        switch (logType)
        {
            case "released_movies":
                typeId = 1;
                break;
            case "upcoming_movies":
                typeId = 0;
                break;
            case "upcoming_episodes":
                typeId = 3;
                break;
            case "ended_series":
                typeId = 4;
                break;
            case "undated_movies":
                typeId = 2;
                break;
            case "undated_series":
                typeId = 5;
                break;
        }

        // Ids 0 to 2 read movie_logs and ids 3 to 5 read series_logs; in both tables, condition 1
        // is sorted by ascending timestamp, condition 2 by descending timestamp, and condition 3
        // is not sorted. For example, "ended_series" gives id 4, which selects series_logs rows
        // with condition = 2, newest first.
        switch (typeId)
        {
            case 0:
            {
                MovieLogDaoImpl movieLogDao = database.movieLogDao();
                // The query has no placeholders, so acquire is given 0 bind arguments.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE condition = 1 ORDER BY timestamp ASC LIMIT 10", 0);
                // Naming movie_logs makes the invalidation tracker re-run the callable on every
                // write to that table; false means the query is not wrapped in a transaction.
                logs = movieLogDao.database.getInvalidationTracker().createLiveData(new String[]{"movie_logs"}, false,
                        new MovieLogListQuery(movieLogDao, query));
                break;
            }
            case 1:
            {
                MovieLogDaoImpl movieLogDao = database.movieLogDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE condition = 2 ORDER BY timestamp DESC LIMIT 10", 0);
                logs = movieLogDao.database.getInvalidationTracker().createLiveData(new String[]{"movie_logs"}, false,
                        new MovieLogListQuery(movieLogDao, query));
                break;
            }
            case 2:
            {
                MovieLogDaoImpl movieLogDao = database.movieLogDao();
                // With no ORDER BY, SQLite decides which 10 rows are returned and in what order.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM movie_logs WHERE condition = 3 LIMIT 10", 0);
                logs = movieLogDao.database.getInvalidationTracker().createLiveData(new String[]{"movie_logs"}, false,
                        new MovieLogListQuery(movieLogDao, query));
                break;
            }
            case 3:
            {
                SeriesLogDaoImpl seriesLogDao = database.seriesLogDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE condition = 1 ORDER BY timestamp ASC LIMIT 10",
                        0);
                logs = seriesLogDao.database.getInvalidationTracker().createLiveData(new String[]{"series_logs"}, false,
                        new SeriesLogListQuery(seriesLogDao, query));
                break;
            }
            case 4:
            {
                SeriesLogDaoImpl seriesLogDao = database.seriesLogDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE condition = 2 ORDER BY timestamp DESC LIMIT 10",
                        0);
                logs = seriesLogDao.database.getInvalidationTracker().createLiveData(new String[]{"series_logs"}, false,
                        new SeriesLogListQuery(seriesLogDao, query));
                break;
            }
            case 5:
            {
                SeriesLogDaoImpl seriesLogDao = database.seriesLogDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM series_logs WHERE condition = 3 LIMIT 10", 0);
                logs = seriesLogDao.database.getInvalidationTracker().createLiveData(new String[]{"series_logs"}, false,
                        new SeriesLogListQuery(seriesLogDao, query));
                break;
            }
        }
    }
}
