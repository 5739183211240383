package app.viewmodel;

import b.o.a0;
import b.o.b0;

import com.raltaren.onmywatch.database.AppDatabase;

/**
 * Hands its stored arguments unchanged to each model it creates.
 */
public class MediaDetailViewModelFactory extends b0.d_2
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
    public <T extends a0> T a(Class<T> modelClass)
    {
        // The requested class is not checked; asking for a different type fails at the cast.
        return (T) new MediaDetailViewModel(database, mediaType, mediaId);
    }
}
