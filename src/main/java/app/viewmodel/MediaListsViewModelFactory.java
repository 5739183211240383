package app.viewmodel;

import b.o.a0;
import b.o.b0;

import com.raltaren.onmywatch.database.AppDatabase;

/**
 * Passes its stored arguments unchanged to each model it creates.
 */
public class MediaListsViewModelFactory extends b0.d_2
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
    public <T extends a0> T a(Class<T> modelClass)
    {
        // The requested class is ignored; the cast fails at the caller if anything other than
        // MediaListsViewModel is asked for.
        return (T) new MediaListsViewModel(database, mediaType, mediaId);
    }
}
