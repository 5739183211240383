package app.viewmodel;

import b.o.a0;
import b.o.b0;

import com.raltaren.onmywatch.database.AppDatabase;

/**
 * Keeps its arguments and passes them unchanged to each MediaStatusViewModel it creates.
 */
public class MediaStatusViewModelFactory extends b0.d_2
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
    public <T extends a0> T a(Class<T> modelClass)
    {
        // The requested class is not checked; any other type fails at the cast.
        return (T) new MediaStatusViewModel(database, mediaType, mediaId);
    }
}
