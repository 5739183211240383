package app.viewmodel;

import b.o.a0;
import b.o.b0;

import com.raltaren.onmywatch.database.AppDatabase;

import java.util.List;

/**
 * All four arguments are stored and passed unchanged to each WatchStatusViewModel it creates.
 */
public class WatchStatusViewModelFactory extends b0.d_2
{
    public final int status;

    public final List<String> statuses;

    public final AppDatabase database;

    public final String statusName;

    public WatchStatusViewModelFactory(
            AppDatabase database,
            int status,
            List<String> statuses,
            String statusName
    )
    {
        this.database = database;
        this.status = status;
        this.statuses = statuses;
        this.statusName = statusName;
    } // end of constructor

    @SuppressWarnings("unchecked")
    @Override
    public <T extends a0> T a(Class<T> modelClass)
    {
        // The requested class is ignored; a mismatching request fails at the cast.
        return (T) new WatchStatusViewModel(database, status, statuses, statusName);
    }
}
