package app.viewmodel;

import b.o.a0;
import b.o.b0;

import com.raltaren.onmywatch.database.AppDatabase;

/**
 * Hands the stored logType unchanged to each LogListViewModel it creates.
 */
public class LogListViewModelFactory extends b0.d_2
{
    public final AppDatabase database;

    public final String logType;

    public LogListViewModelFactory(AppDatabase database, String logType)
    {
        this.database = database;
        this.logType = logType;
    } // end of constructor

    @SuppressWarnings("unchecked")
    @Override
    public <T extends a0> T a(Class<T> modelClass)
    {
        // The requested class is ignored, and the cast fails at the caller for any other type.
        return (T) new LogListViewModel(database, logType);
    }
}
