/*
 * Supplies a lists screen with three sources: the user lists from their DAO, the watch_lists table
 * as LiveData that re-queries on change, and automatic lists built once from a string-array
 * resource. It gets the database singleton from the Application it receives, so it can be created
 * without a custom factory.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.WatchListDao;
import app.database.dao.WatchListsQuery;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.UserListModel;
import com.raltaren.onmywatch.models.WatchListModel;

import java.util.ArrayList;
import java.util.List;

public class WatchListsViewModel extends androidx.lifecycle.AndroidViewModel
{
    public final LiveData<List<UserListModel>> userLists;
    public final LiveData<List<WatchListModel>> watchLists;

    /**
     * Set once in the constructor from resources, so unlike the two database-backed fields it
     * never changes when the database does.
     */
    public final MutableLiveData<List<WatchListModel>> autoLists;

    public WatchListsViewModel(Application application)
    {
        super(application);

        AppDatabase database = AppDatabase.getInstance(application);

        userLists = database.userListDao().observeAll();

        WatchListDao watchListDao = database.watchListDao();
        RoomSQLiteQuery watchListsQuery = RoomSQLiteQuery.acquire("SELECT * FROM watch_lists", 0);
        watchLists = watchListDao.__db.getInvalidationTracker().createLiveData(new String[]{"watch_lists"}, false,
                new WatchListsQuery(watchListDao, watchListsQuery));

        // Each title becomes one WatchListModel in array order; for example, a three-title array
        // gives three automatic lists.
        String[] autoListTitles = application.getResources().getStringArray(R.array.auto_list_titles);

        ArrayList<WatchListModel> autoListItems = new ArrayList<>();

        for(String autoListTitle : autoListTitles)
        {
            autoListItems.add(new WatchListModel(autoListTitle));
        }

        autoLists = new MutableLiveData<>();

        // setValue works only on the main thread, so this constructor must run there.
        autoLists.setValue(autoListItems);

    }
}
