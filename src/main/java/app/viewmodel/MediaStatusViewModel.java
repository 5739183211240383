/*
 * Holds a single LiveData for one media row, taken from the getById method of the DAO that
 * mediaType selects; for any other mediaType, status stays null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

import com.raltaren.onmywatch.database.AppDatabase;

public class MediaStatusViewModel extends ViewModel
{
    public LiveData status;

    // mediaType 1 reads movies, 0 reads series
    public MediaStatusViewModel(AppDatabase database, int mediaType, String mediaId)
    {
        if (mediaType == 1)
        {
            status = database.movieDao().getById(mediaId);
        }
        else if (mediaType == 0)
        {
            status = database.seriesDao().getById(mediaId);
        }
    }
}
