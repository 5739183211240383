/*
 * Lets a ViewModelProvider build LogListViewModel, whose constructor takes arguments, by holding
 * the database and log type and passing them in on each create.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.database.AppDatabase;

public class LogListViewModelFactory extends ViewModelProvider.NewInstanceFactory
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
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // modelClass is not checked, and the cast is unchecked, so asking for any other class
        // fails at the caller's assignment rather than here.
        return (T) new LogListViewModel(database, logType);
    }
}
