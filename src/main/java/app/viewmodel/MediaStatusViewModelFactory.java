/*
 * Lets a ViewModelProvider build MediaStatusViewModel with arguments; each create call makes a new
 * instance from the same database, media type and id.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.database.AppDatabase;

public class MediaStatusViewModelFactory extends ViewModelProvider.NewInstanceFactory
{
    public final int mediaType;

    public final AppDatabase database;

    public final String mediaId;

    public MediaStatusViewModelFactory(
            AppDatabase database, int mediaType, String mediaId
    ) {
        this.database = database;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    } // end of constructor

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // The unchecked cast ignores modelClass, so asking for another class fails where the
        // caller uses the result.
        return (T) new MediaStatusViewModel(database, mediaType, mediaId);
    }
}
