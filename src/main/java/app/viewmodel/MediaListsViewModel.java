/*
 * Builds three LiveData sources: every user list, one item's watch status, and the user lists
 * joined to that item through its data-record table. mediaType chooses the movie or series tables
 * for the last two, and mediaId is bound into both of their queries. Each query re-runs through
 * Room's invalidation tracker when any table it names is written.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.MovieDaoImpl;
import app.database.dao.MovieDataRecordDaoImpl;
import app.database.dao.MovieUserListQuery;
import app.database.dao.FirstIntQuery;
import app.database.dao.SeriesDaoImpl;
import app.database.dao.SeriesRecordDaoImpl;
import app.database.dao.UserListQuery;
import app.database.dao.IntQuery;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.UserListModel;

import java.util.List;

/**
 * A viewmodel for retrieving the watch status of a media item and all user-defined lists that
 * the item is added to.
 */
public class MediaListsViewModel extends ViewModel
{
    /**
     * One element per record row linking a list to the item, so a list with several records for
     * the same media id shows up once per record.
     */
    public LiveData<List<UserListModel>> mediaLists;

    public LiveData<Integer> watchStatus;

    /**
     * Final and always assigned because, unlike the two media fields, it does not depend on
     * mediaType.
     */
    public final LiveData<List<UserListModel>> userLists;


    // mediaType 1 reads movies, 0 reads series; any other type leaves the media fields unset
    public MediaListsViewModel(AppDatabase database, int mediaType, String mediaId)
    {
        // user lists
        userLists = database.userListDao().observeAll();

        if (mediaType == 1)
        {
            MovieDaoImpl movieDao = database.movieDao();
            // Reads a single column from the row whose id matches; a null id binds NULL and
            // matches no row.
            RoomSQLiteQuery watchStatusQuery = RoomSQLiteQuery.acquire("SELECT watch_status FROM movies WHERE id = ?", 1);
            if (mediaId == null) {
                watchStatusQuery.bindNull(1);
            } else {
                watchStatusQuery.bindString(1, mediaId);
            }
            watchStatus = movieDao.database.getInvalidationTracker().createLiveData(new String[]{"movies"}, false,
                    new FirstIntQuery(movieDao, watchStatusQuery));

            MovieDataRecordDaoImpl recordDao = database.movieDataRecordDao();
            // SELECT * across the join returns the columns of both user_lists and
            // movie_data_records for each matching record.
            RoomSQLiteQuery listsQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_lists INNER JOIN movie_data_records ON user_lists.id = movie_data_records.list_id WHERE media_id = ?",
                    1);
            if (mediaId == null) {
                listsQuery.bindNull(1);
            } else {
                listsQuery.bindString(1, mediaId);
            }
            // Watching both tables means a change to either a list or a record re-runs the join;
            // the raw LiveData cast lets the result go into the typed field without an
            // element-type check.
            mediaLists = (LiveData) recordDao.__db.getInvalidationTracker().createLiveData(new String[]{"user_lists", "movie_data_records"}, false,
                    new MovieUserListQuery(recordDao, listsQuery));
        }
        else if (mediaType == 0)
        {
            SeriesDaoImpl seriesDao = database.seriesDao();
            RoomSQLiteQuery watchStatusQuery = RoomSQLiteQuery.acquire("SELECT watch_status FROM series WHERE id = ?", 1);
            if (mediaId == null) {
                watchStatusQuery.bindNull(1);
            } else {
                watchStatusQuery.bindString(1, mediaId);
            }
            // Works like the movie branch but reads the series table through IntQuery.
            watchStatus = seriesDao.__db.getInvalidationTracker().createLiveData(new String[]{"series"}, false,
                    new IntQuery(seriesDao, watchStatusQuery));

            SeriesRecordDaoImpl recordDao = database.seriesRecordDao();
            RoomSQLiteQuery listsQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_lists INNER JOIN series_data_records ON user_lists.id = series_data_records.list_id WHERE media_id = ?",
                    1);
            if (mediaId == null) {
                listsQuery.bindNull(1);
            } else {
                listsQuery.bindString(1, mediaId);
            }
            // Watching both user_lists and series_data_records re-runs the join after a change to
            // either table.
            mediaLists = recordDao.database.getInvalidationTracker().createLiveData(new String[]{"user_lists", "series_data_records"}, false,
                    new UserListQuery(recordDao, listsQuery));
        }
    }
}
