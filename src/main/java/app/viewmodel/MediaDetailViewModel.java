/*
 * Gathers detail-screen data for one movie or series: its row from the media DAO's getById, the
 * ids of the lists that hold it, and its notifier rows. mediaType picks either the movie tables
 * and callables or the series ones, and mediaId is bound into every query. The list ids and
 * notifiers are LiveData that re-query when their own table changes. For a mediaType other than 0
 * or 1, every field stays null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import androidx.lifecycle.ViewModel;

import app.database.dao.MovieDataRecordDaoImpl;
import app.database.dao.RecordListIdQuery;
import app.database.dao.MovieNotifierDaoImpl;
import app.database.dao.MediaStateQuery;
import app.database.dao.StringColumnQuery;
import app.database.dao.SeriesNotifierDaoImpl;
import app.database.dao.SeriesNotifierCallable;
import app.database.dao.SeriesRecordDaoImpl;
import app.model.MediaItem;

import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.CastData;

import java.util.List;

public class MediaDetailViewModel extends ViewModel
{
    public List<CastData> cast;

    /**
     * Raw LiveData taken straight from getById, so it carries whatever that DAO method emits for
     * the id.
     */
    public LiveData watchStatus;

    public LiveData<List<String>> listIds;

    public LiveData notifiers;

    public List<MediaItem> mediaItems;

    // mediaType 1 reads movies, 0 reads series
    public MediaDetailViewModel(AppDatabase database, int mediaType, String mediaId)
    {
        if (mediaType == 1)
        {
            watchStatus = database.movieDao().getById(mediaId);

            MovieDataRecordDaoImpl recordDao = database.movieDataRecordDao();
            // The single ? placeholder needs one bind slot, and index 1 is that slot.
            RoomSQLiteQuery listIdsQuery = RoomSQLiteQuery.acquire("SELECT list_id FROM movie_data_records WHERE media_id = ?", 1);
            // A null id is bound as SQL NULL, and media_id = NULL is never true, so the query
            // returns no rows.
            if (mediaId == null) {
                listIdsQuery.bindNull(1);
            } else {
                listIdsQuery.bindString(1, mediaId);
            }
            // Only movie_data_records is watched, so changes to other tables do not refresh
            // listIds.
            listIds = recordDao.__db.getInvalidationTracker().createLiveData(new String[]{"movie_data_records"}, false,
                    new RecordListIdQuery(recordDao, listIdsQuery));

            MovieNotifierDaoImpl notifierDao = database.movieNotifierDao();
            RoomSQLiteQuery notifiersQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie_notifiers WHERE media_id = ?", 1);
            if (mediaId == null) {
                notifiersQuery.bindNull(1);
            } else {
                notifiersQuery.bindString(1, mediaId);
            }
            // Re-runs only on writes to movie_notifiers.
            notifiers = notifierDao.database.getInvalidationTracker().createLiveData(new String[]{"movie_notifiers"}, false,
                    new MediaStateQuery(notifierDao, notifiersQuery));
        }
        else if (mediaType == 0)
        {
            // Works like the movie branch but uses the series DAOs, the series tables and the
            // StringColumnQuery and SeriesNotifierCallable callables.
            watchStatus = database.seriesDao().getById(mediaId);

            SeriesRecordDaoImpl recordDao = database.seriesRecordDao();
            RoomSQLiteQuery listIdsQuery = RoomSQLiteQuery.acquire("SELECT list_id FROM series_data_records WHERE media_id = ?", 1);
            if (mediaId == null) {
                listIdsQuery.bindNull(1);
            } else {
                listIdsQuery.bindString(1, mediaId);
            }
            listIds = recordDao.database.getInvalidationTracker().createLiveData(new String[]{"series_data_records"}, false,
                    new StringColumnQuery(recordDao, listIdsQuery));

            SeriesNotifierDaoImpl notifierDao = database.seriesNotifierDao();
            RoomSQLiteQuery notifiersQuery = RoomSQLiteQuery.acquire("SELECT * FROM series_notifiers WHERE media_id = ?", 1);
            if (mediaId == null) {
                notifiersQuery.bindNull(1);
            } else {
                notifiersQuery.bindString(1, mediaId);
            }
            notifiers = notifierDao.database.getInvalidationTracker().createLiveData(new String[]{"series_notifiers"}, false,
                    new SeriesNotifierCallable(notifierDao, notifiersQuery));
        }
    }
}
