/*
 * Saves the create-list screen. A blank name is ignored, and an edit that keeps the old name just
 * closes the screen. Otherwise a background task inserts the new list and a lowercase search tag.
 * In mode 1 it also copies the old list's media and series rows to the new name, then deletes the
 * old list and its tag. A constraint failure during this work shows the duplicate-name message and
 * leaves the screen open.
 */
package app.ui;

import android.database.sqlite.SQLiteConstraintException;
import android.view.View;

import app.model.ListMembershipEntity;
import app.model.ListTagEntry;
import paging.grid.AppExecutors;

import com.raltaren.onmywatch.CreateListActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.SearchListTag;
import com.raltaren.onmywatch.models.UserListModel;
import com.google.android.material.snackbar.Snackbar;

// Save listener: creates a new list, or in mode 1 recreates the edited list under the new name
// and moves its entries and search tag over; a duplicate name shows an error
public class CreateListSaveListener implements View.OnClickListener {
    public final CreateListActivity activity;

    public CreateListSaveListener(CreateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.nameEditText.getText().toString().equals("")) {
            return;
        }
        // An edited list saved under its own name has nothing to change.
        if (activity.mode == 1 && activity.nameEditText.getText().toString().equals(activity.userList.getName())) {
            activity.finish();
            return;
        }
        // The inserts, copies and deletes run on the background executor, so the click returns at
        // once.
        AppExecutors.getInstance().backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppDatabase db = AppDatabase.getInstance(activity);
                    UserListModel newList;
                    String msg;
                    // Mode 1 edits the existing list; any other mode creates a new, empty one.
                    if (activity.mode == 1) {
                        // The new list keeps the old item count, since the same entries are copied
                        // over below.
                        newList = new UserListModel(
                                activity.nameEditText.getText().toString(),
                                activity.userList.getItemCount());
                        // If this insert fails on a duplicate name, the exception skips every
                        // later step, so no rows are copied and the old list stays.
                        db.userListDao().insert(newList);
                        AppDatabase.getDatabase(activity).searchTagQueries()
                                .insert(new SearchListTag(newList.getName().toLowerCase()));

                        // Membership rows are copied to the new name rather than updated; the old
                        // rows go with the old list.
                        for (ListMembershipEntity record : db.mediaQuery()
                                .getRecordsByListId(activity.userList.getName())) {
                            db.mediaQuery().insertRecord(
                                    new ListMembershipEntity(record.mediaId,
                                            activity.nameEditText.getText().toString()));
                        }
                        for (ListTagEntry series : db.seriesRecordDao()
                                .getByListId(activity.userList.getName())) {
                            // Series tag rows are copied the same way as the media membership
                            // rows, keeping each mediaId.
                            db.seriesRecordDao().insert(new ListTagEntry(series.mediaId,
                                    activity.nameEditText.getText().toString()));
                        }
                        // The old list is removed only after its entries have been copied under
                        // the new name.
                        db.userListDao().delete(activity.userList);
                        AppDatabase tagDatabase = AppDatabase.getDatabase(activity);
                        SearchListTag tag = tagDatabase.searchTagQueries()
                                .findByTag(activity.userList.getName().toLowerCase());
                        // The old tag may be absent, so it is looked up first and deleted only
                        // when found.
                        if (tag != null) {
                            tagDatabase.searchTagQueries().delete(tag);
                        }
                        msg = activity.getString(R.string.list_updated_message);
                    } else {
                        newList = new UserListModel(
                                activity.nameEditText.getText().toString(), 0);
                        db.userListDao().insert(newList);
                        AppDatabase.getDatabase(activity).searchTagQueries()
                                .insert(new SearchListTag(newList.getName().toLowerCase()));
                        msg = activity.getString(R.string.new_list_created_message);
                    }
                    Snackbar.make(activity.findViewById(R.id.top_layout), msg, Snackbar.LENGTH_LONG).show();
                    activity.finish();
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                    Snackbar.make(activity.findViewById(R.id.top_layout),
                            activity.getString(R.string.list_already_exists_error_message), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }
}
