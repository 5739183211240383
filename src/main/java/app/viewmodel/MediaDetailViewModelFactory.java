/*
 * Lets a ViewModelProvider build MediaDetailViewModel, whose constructor takes arguments; each
 * create call makes a new instance from the same database, media type and id.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.database.AppDatabase;

public class MediaDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory
{
    public final int mediaType;

    public final AppDatabase database;

    public final String mediaId;

    public MediaDetailViewModelFactory(AppDatabase database, int mediaType, String mediaId)
    {
        this.database = database;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    } // end of constructor

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // modelClass is ignored, so the unchecked cast leaves any type mismatch to surface at the
        // caller.
        return (T) new MediaDetailViewModel(database, mediaType, mediaId);
    }
}
