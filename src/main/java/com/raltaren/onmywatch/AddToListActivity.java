/*
 * Shows a popup-sized screen where the user chooses which of their lists a movie or series belongs
 * to, and picks its watch status. onCreate reads the media item and type from the intent, sets up
 * the list picker, the search box, the watch-status radio buttons and the save button, then
 * observes a view model for the stored watch status and user lists. Tapping a list edits
 * newContainingLists. saveListChanges compares that selection with containingLists to insert or
 * delete membership records and adjust each list's item count. Both lists must be set before any
 * tap, bind or save reaches them.
 */
package com.raltaren.onmywatch;

import com.networking.errors.RequestError;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.networking.errors.RequestError;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.ui.AddToListCancelListener;
import app.ui.AddToListDetailsCallback;
import app.ui.AddToListRunnable;
import app.ui.CreateListClickListener;
import app.ui.ListsLoadedObserver;
import app.ui.SaveListRunnable;
import app.ui.SearchTextWatcher;
import app.ui.WatchStatusListener;
import app.ui.WatchStatusObserver;
import app.ui.adapter.AutocompleteAdapter;
import app.ui.adapter.ListSelectionAdapter;
import app.ui.adapter.UserListPickerAdapter;
import app.database.dao.MediaQuery;
import app.database.dao.SeriesDao;
import app.viewmodel.MediaListsViewModel;
import app.viewmodel.MediaListsViewModelFactory;

import app.model.ListMembershipEntity;
import app.model.ListTagEntry;
import app.model.MediaItem;
import app.model.UserList;
import paging.grid.AppExecutors;

import org.parceler.Parcels;

import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.UserListModel;
import com.raltaren.onmywatch.utils.api_utils.SearchPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives list taps and checkbox binds from the picker adapter, so the selection state lives in
 * this activity rather than in the adapter.
 */
public class AddToListActivity extends AppCompatActivity implements ListSelectionAdapter.ListSelectionListener, UserListPickerAdapter.UserListPickerListener {
    public SuperEditText searchEditText;
    public UserListPickerAdapter listAdapter;
    public AutocompleteAdapter searchAdapter;
    public MediaItem mediaItem, mediaItemCopy;
    /**
     * containingLists is the membership that saveListChanges treats as already stored;
     * newContainingLists is the edited target it compares against, and it is matched with
     * contains, so UserListModel equality decides which lists count as the same.
     */
    public ArrayList<UserListModel> containingLists, newContainingLists;
    public RecyclerView resultsRecyclerView;
    /**
     * mediaType picks the storage path: 1 uses movie records and the second details URL, 0 uses
     * series records and the first; any other value skips record changes in saveListChanges and
     * gives a null URL.
     */
    public int selectedWatchStatus, mediaType;
    public Button saveButton;
    public ConstraintLayout watchStatusRadioGroup;
    public AppDatabase database;
    /**
     * Holds the Bundle passed to onCreate, which is null on a fresh launch.
     */
    public Bundle savedState;
    /**
     * Boxed Integers, so each can be null until assigned.
     */
    public Integer initialWatchStatus, previousWatchStatus, newWatchStatus;

    /**
     * An empty result only turns the placeholder on and leaves the adapter's items and
     * notification untouched. While the placeholder is on, onListSelected sends taps to list
     * creation instead.
     */
    public static void onUserListsLoaded(AddToListActivity addToListActivity, List list) {
        if (list.size() == 0) {

            // Show placeholder message
            addToListActivity.listAdapter.setPlaceholder(true);

        } else {

            // Otherwise, hide placeholder message,
            addToListActivity.listAdapter.setPlaceholder(false);

            // reset list in adapter,
            addToListActivity.listAdapter.items.clear();

            // add updated list given, and
            addToListActivity.listAdapter.items.addAll(list);

            // notify dataset changes
            addToListActivity.listAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the user lists again, as stored. */
    public static void loadUserLists(final AddToListActivity activity) {
        // The list query runs on the background executor, and only the adapter update is posted
        // back to the UI thread, where view changes must happen.
        AppExecutors.getInstance().backgroundExecutor.execute(() -> {
            final List<UserListModel> lists = activity.database.userListDao().getAll();
            activity.runOnUiThread(() -> onUserListsLoaded(activity, lists));
        });
    }

    public static void startSaveTask(AddToListActivity addToListActivity) {

        // Save the list changes off the main thread
        AppExecutors.getInstance().backgroundExecutor.execute(new SaveListRunnable(addToListActivity));
    }

    /**
     * Applies the difference between the two selections, e.g. stored {A, B} and new {B, C}: C gets
     * a record inserted and its count raised by 1, A has its record deleted and its count lowered
     * by 1, and B is left alone. All database calls here run on the calling thread.
     */
    public static void saveListChanges(AddToListActivity addToListActivity) {
        for (UserListModel userListModel : addToListActivity.newContainingLists) {
            if (!addToListActivity.containingLists.contains(userListModel)) {

                //Add entry to movie_data_records
                if (addToListActivity.mediaType == 1) {
                    // A membership record is keyed by the media id and the list's name, so
                    // renaming a list changes which record matches.
                    ListMembershipEntity movie = new ListMembershipEntity(addToListActivity.mediaItem.getId(), userListModel.getName());
                    MediaQuery dao = addToListActivity.database.movieDataRecordDao();
                    dao.insertRecord(movie);

                //Add entry to series_data_records
                } else if (addToListActivity.mediaType == 0) {
                    ListTagEntry series = new ListTagEntry(addToListActivity.mediaItem.getId(), userListModel.getName());
                    SeriesDao dao = addToListActivity.database.seriesDataRecordDao();
                    dao.insert(series);
                }
                // The count is adjusted per added list, whatever the media type, after the insert.
                addToListActivity.updateItemCount(userListModel, 1);
            }
        }
        for (UserListModel userListModel : addToListActivity.containingLists) {
            if (!addToListActivity.newContainingLists.contains(userListModel)) {

                //Delete entry from movie_data_records
                if (addToListActivity.mediaType == 1) {

                    //Find a record of the movie_data_record to be deleted
                    MediaQuery dao = addToListActivity.database.movieDataRecordDao();
                    // The stored record is looked up first by media id and list name, so the
                    // delete is given the matching record rather than a fresh one.
                    ListMembershipEntity movie = dao.findRecord(addToListActivity.mediaItem.getId(), userListModel.getName());

                    //Delete the movie_data_record
                    dao = addToListActivity.database.movieDataRecordDao();
                    dao.deleteData(movie);

                //Delete entry from series_data_records
                } else if (addToListActivity.mediaType == 0) {

                    //Find a record of the series_data_record to be deleted
                    SeriesDao dao = addToListActivity.database.seriesDataRecordDao();
                    ListTagEntry series = dao.findRecord(addToListActivity.mediaItem.getId(), userListModel.getName());

                    //Delete the series_data_record
                    dao = addToListActivity.database.seriesDataRecordDao();
                    dao.deleteRecord(series);
                }
                // The counter is lowered once per removed list, mirroring the increment for added
                // lists.
                addToListActivity.updateItemCount(userListModel, -1);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_to_list);

        // resize the new activity's window
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision, e.g. 2000 px at a percent of 80
        // gives 160000 / 100 = 1600 px.
        int height = (displayMetrics.heightPixels * getResources().getInteger(R.integer.add_to_list_activity_popup_screen_percent)) / 100;
        int width = (displayMetrics.widthPixels * getResources().getInteger(R.integer.add_to_list_activity_popup_screen_percent)) / 100;
        getWindow().setLayout(width, height);

        // get intent extras
        Intent intent = getIntent();
        // Without the extra, mediaType falls back to 0, the series path.
        mediaType = intent.getIntExtra("media_type", 0);
        // The media item arrives wrapped by Parceler and is unwrapped back into a MediaItem.
        mediaItem = Parcels.unwrap(intent.getParcelableExtra("media_data"));

        // keep the saved instance state
        savedState = bundle;

        // initialize database
        database = AppDatabase.getInstance(this);

        // Initializing lists view logic
        resultsRecyclerView = (RecyclerView) findViewById(R.id.results_recycler_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL, with items not reversed; the next line
        // sets the same orientation again.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        linearLayoutManager.setOrientation(1);
        resultsRecyclerView.setLayoutManager(linearLayoutManager);
        listAdapter = new UserListPickerAdapter(this);
        resultsRecyclerView.setAdapter(listAdapter);

        // Initializing search view logic
        searchEditText = (SuperEditText) findViewById(R.id.search_edit_text_view);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchAdapter = new AutocompleteAdapter(this, R.layout.fragment_list_results_parent, R.id.search_edit_text_view, new ArrayList());
        searchEditText.setAdapter(searchAdapter);
        // A threshold of 1 lets autocomplete suggestions appear after the first typed character.
        searchEditText.setThreshold(1);

        // Initializing create new list button
        ((ImageButton) findViewById(R.id.create_list_button)).setOnClickListener(new CreateListClickListener(this));

        // Initializing radio group
        watchStatusRadioGroup = (ConstraintLayout) findViewById(R.id.watch_status_radio_group);
        // The number of watch-status titles decides how many children get a listener, so the first
        // that many children of the group must be RadioButtons, and each listener receives its
        // child index as the status value.
        int length = getResources().getStringArray(R.array.watch_status_titles).length;
        for (int i = 0; i < length; i++) {
            ((RadioButton) watchStatusRadioGroup.getChildAt(i)).setOnCheckedChangeListener(new WatchStatusListener(this, i));
        }

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new AddToListCancelListener(this));

        //Initialize ViewModel for the data needed to be preloaded
        MediaListsViewModelFactory factory = new MediaListsViewModelFactory(database, mediaType, mediaItem.getId());
        MediaListsViewModel viewModel = new ViewModelProvider(getViewModelStore(), factory).get(MediaListsViewModel.class);
        LiveData<Integer> watchStatusLD = viewModel.watchStatus;
        LiveData<List<UserListModel>> userListsLD = viewModel.userLists;
        final LiveData<List<UserListModel>> mediaListsLD = viewModel.mediaLists;
        // The observer is handed the LiveData it observes as well as the activity.
        watchStatusLD.observe(this, new WatchStatusObserver(this, watchStatusLD));
        // ListsLoadedObserver is given the item's own lists (mediaLists) alongside the observed
        // user lists, so both are available when the lists arrive.
        userListsLD.observe(this, new ListsLoadedObserver(this, mediaListsLD));
    }

    public static void fetchMediaDetails(final AddToListActivity addToListActivity) {
        String string;
        String[] stringArray = addToListActivity.getResources().getStringArray(R.array.details_urls);
        // The details_urls array is indexed by media type: 1 takes index 1 and 0 takes index 0.
        if (addToListActivity.mediaType == 1) {
            string = stringArray[1];
        } else if (addToListActivity.mediaType == 0) {
            string = stringArray[0];
        } else {
            string = null;
        }
        // Default search preferences go with the media id and the chosen URL; the response is
        // handled by AddToListDetailsCallback.
        SearchPreferences searchPreferences = new SearchPreferences();

        // Request the media details and handle the result
        AppUtils.createSearchRequest(string, addToListActivity.mediaItem.getId(), searchPreferences, addToListActivity).fetchAsString(new AddToListDetailsCallback(addToListActivity));
    }

    public static void retryAfterError(AddToListActivity addToListActivity, RequestError volleyError) {

        //Try to parse Retry-After header for requests
        int retryAfter;

        try {
            // A missing header makes get return null, and parseInt(null) throws
            // NumberFormatException, as does a non-numeric value; a null response or headers map
            // throws NullPointerException. All of these fall back to a one-second wait.
            String retry = volleyError.response.headers.get("Retry-After");
            int parseInt = Integer.parseInt(retry);
            retryAfter = parseInt;
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
            retryAfter = 1;
        }
        // The header value is taken as seconds and converted to milliseconds for the Handler, e.g.
        // 5 becomes 5000 ms; the fallback is 1 second.
        int timerDelay = retryAfter * 1000;

        //Retry the request after the specified delay/ wait time
        new Handler(Looper.getMainLooper()).postDelayed(new AddToListRunnable(addToListActivity), timerDelay);
    }

    @Override
    public void onListSelected(UserList userList, AppCompatCheckBox appCompatCheckBox) {

        // A tap on the placeholder row opens list creation and returns without toggling anything.
        if (listAdapter.placeholder) {
            //Offer option to create a new list
            MasterActivity.startCreateList((Activity) this);
            return;

        } else if (!newContainingLists.contains((UserListModel) userList)) {

            newContainingLists.add((UserListModel) userList);
        } else {
            //Remove MediaItem from newList if it is unchecked
            newContainingLists.remove((UserListModel) userList);
        }
        appCompatCheckBox.toggle();
    }

    /**
     * Adds the signed delta to the stored count and writes the list back, e.g. a count of 3 with
     * -1 becomes 2; the write runs on the calling thread.
     */
    public final void updateItemCount(UserListModel getNewItemCount, int i) {
        int itemCount = getNewItemCount.getItemCount() + i;
        getNewItemCount.setItemCount(itemCount);
        database.userListDao().updateUserList(getNewItemCount);
    }

    @Override
    public void onListChecked(AppCompatCheckBox appCompatCheckBox, UserListModel userListModel) {
        // Called when a row is bound. The checkbox is set from newContainingLists, so a reused row
        // shows the current selection, not a previous row's state.
        appCompatCheckBox.setChecked(this.newContainingLists.contains(userListModel));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The edited selection is stored Parceler-wrapped under "new_containing_list", and the
        // chosen status is stored under "selected_watch_status".
        bundle.putParcelable("new_containing_list", Parcels.wrap(this.newContainingLists));
        bundle.putInt("selected_watch_status", selectedWatchStatus);
    }
}
