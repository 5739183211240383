/*
 * Lets a ViewModelProvider build WatchStatusViewModel with arguments by holding the database,
 * mode, status names and selected name. Each create call makes a new instance from those same
 * values, and the statuses list is passed by reference.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.raltaren.onmywatch.database.AppDatabase;

import java.util.List;

public class WatchStatusViewModelFactory extends ViewModelProvider.NewInstanceFactory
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
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // modelClass is not consulted, so the unchecked cast defers any type mismatch to the
        // caller.
        return (T) new WatchStatusViewModel(database, status, statuses, statusName);
    }
}
