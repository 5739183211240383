/*
 * Lets a ViewModelProvider build MediaListsViewModel with arguments; each create call makes a new
 * instance from the stored database, media type and id.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.database.AppDatabase;

public class MediaListsViewModelFactory extends ViewModelProvider.NewInstanceFactory
{
    public final int mediaType;

    public final AppDatabase database;

    public final String mediaId;

    public MediaListsViewModelFactory(
            AppDatabase database, int mediaType, String mediaId
    ) {
        this.database = database;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // modelClass is not consulted, so the unchecked cast moves any type mismatch to the
        // caller.
        return (T) new MediaListsViewModel(database, mediaType, mediaId);
    }
}
