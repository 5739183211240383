/*
 * Checks backing up and restoring the user's titles through BackupService, RestoreActivity and the
 * settings backup preference, with Firebase Storage kept as files under FirebaseStorage.root. Each
 * test empties that folder, signs in with a Google credential and seeds two movies with watch
 * status 3 on the disk thread. A backup through the service ends with the user signed out, so
 * tests sign in again before the next backup or restore. Restore screens are driven by laying out
 * their list and clicking rows, and results are read back from Room. tearDown destroys the
 * activities and closes the database.
 */
package com.raltaren.onmywatch.utils.network_utils;

import static com.raltaren.onmywatch.TestSupport.onDisk;
import static com.raltaren.onmywatch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.WatchListsQuery;
import app.ui.discover.HomeFragment;
import app.viewmodel.BackupsViewModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.raltaren.onmywatch.ConfirmationActivity;
import com.raltaren.onmywatch.LaunchActivity;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.RestoreActivity;
import com.raltaren.onmywatch.SettingsActivity;
import com.raltaren.onmywatch.TestSupport;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.fragments.SettingsFragment;
import com.raltaren.onmywatch.models.MovieData;
import com.raltaren.onmywatch.models.WatchListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    Application app;
    AppDatabase db;
    ActivityController<MasterActivity> controller;
    ActivityController<RestoreActivity> restore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiServer.start(app);
        // Emptying the storage root starts each test with no backups, so backup names count from
        // backup_1 again.
        delete(FirebaseStorage.root);
        // The same credential is used for every sign-in, so later sign-ins see the backups the
        // earlier one made.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("backup-user", null));
        db = AppDatabase.getInstance(app);
        onDisk(() -> {
            for (String[] m : new String[][]{{"3001", "Last Train to Verona"}, {"3002", "The Ninth Lighthouse"}}) {
                MovieData movie = new MovieData(m[0], null, null, m[1], null, null, null, new ArrayList<>(),
                        false, null, null, null, null, null, null, 0, null);
                movie.setWatchStatus(3);
                db.movieDao().insertMovie(movie);
            }
        });
    }

    @After
    public void tearDown() {
        if (restore != null) restore.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.closeDatabase();
    }

    /**
     * Deletes depth first. listFiles returns null for a plain file or a missing path, which ends
     * the recursion.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    MasterActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MasterActivity.class, intent).setup();
        TestSupport.idleMain();
        return controller.get();
    }

    /** The backup that a signed-in user's log-out runs. */
    void backUp() throws Exception {
        // onHandleWork runs on the disk thread, as a queued job would. waitFor then runs the
        // looper until no user is signed in, the backup's last step.
        BackupService service = Robolectric.buildService(BackupService.class).create().get();
        onDisk(() -> service.onHandleWork(new Intent()));
        waitFor(() -> MasterActivity.getCurrentUser() == null);
    }

    RestoreActivity openRestore(Intent intent) throws Exception {
        restore = Robolectric.buildActivity(RestoreActivity.class, intent).setup();
        TestSupport.idleMain();
        return restore.get();
    }

    static RecyclerView rows(RestoreActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.results_recycler_view);
        // Without this measure and layout the RecyclerView binds no rows, and position 0 has no
        // view holder to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    /**
     * Looks up both seeded ids and skips missing rows, so an empty list means both movies are
     * gone.
     */
    List<String> movieTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (String id : new String[]{"3001", "3002"}) {
            MovieData movie = (MovieData) onDisk(() -> db.movieDao().findById(id));
            if (movie != null) titles.add(movie.getTitle());
        }
        return titles;
    }

    List<String> watchLists() throws Exception {
        List<String> lists = new ArrayList<>();
        // Runs the watch-list query by hand on the disk thread and renders each list as its name
        // and item count, for example Completed 0.
        for (WatchListModel list : onDisk(() -> new WatchListsQuery(db.watchListDao(),
                RoomSQLiteQuery.acquire("SELECT * FROM watch_lists", 0)).call())) {
            lists.add(list.getName() + " " + list.getItemCount());
        }
        return lists;
    }

    @Test
    public void logOutBacksUpAndARestoreBringsTheTitlesBack() throws Exception {
        // Gives Completed a count of 2, so the later check shows that the log-out reset it to 0.
        onDisk(() -> db.watchListDao().update(new WatchListModel("Completed", 2)));
        MasterActivity activity = start(new Intent());
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment");
        ((Toolbar) home.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.log_out, 0);
        // The loading indicator shows as soon as log-out is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_indicator).getVisibility());
        backUp();
        // After the backup the user is sent to LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MasterActivity.getCurrentUser());
        // The backup holds the titles and the device none of them: the next user starts as on a new install.
        assertEquals(List.of(), movieTitles());
        // The four default lists remain, each with zero items.
        assertEquals(List.of("Plan to watch 0", "Watching 0", "Completed 0", "Dropped 0"), watchLists());
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("backup-user", null));
        RestoreActivity screen = openRestore(new Intent());
        // The log-out made exactly one backup. Clicking its row restores it, and the restore
        // screen finishes.
        waitFor(() -> screen.backupAdapter.backups.size() == 1);
        rows(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(screen::isFinishing);
        assertEquals(List.of("Last Train to Verona", "The Ninth Lighthouse"), movieTitles());
    }

    @Test
    public void afterSignInTheRestoreScreenListsTheBackupsNewestFirst() throws Exception {
        start(new Intent());
        backUp();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("backup-user", null));
        // The pause keeps the two backups apart in time so the newest-first order is defined.
        Thread.sleep(20);
        backUp();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("backup-user", null));
        // The first activity is destroyed before a new one is built with the signed_in extra; the
        // field then holds the new controller for tearDown.
        controller.pause().stop().destroy();
        MasterActivity activity = start(new Intent().putExtra("signed_in", true));
        // With signed_in set and backups stored, MasterActivity opens the restore screen by
        // itself.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestoreActivity.class.getName(), opened.getComponent().getClassName());

        RestoreActivity screen = openRestore(opened);
        waitFor(() -> screen.backupAdapter.backups.size() == 2);
        // backup_2, from the second log-out, comes first.
        assertEquals("backup_2", screen.backupAdapter.backups.get(0).name);
        assertEquals("backup_1", screen.backupAdapter.backups.get(1).name);
        assertEquals(app.getString(R.string.backups_found_message),
                ((TextView) screen.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void withoutBackupsTheRestoreScreenIsEmptyAndSaysSo() throws Exception {
        MasterActivity activity = start(new Intent().putExtra("signed_in", true));
        RestoreActivity screen = openRestore(new Intent());
        // ViewModelProvider on the screen returns the view model instance the screen already
        // holds.
        BackupsViewModel backups = new ViewModelProvider(screen).get(BackupsViewModel.class);
        // Done when the list has a value and the main activity's loading indicator is hidden.
        waitFor(() -> backups.backups.getValue() != null && activity.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        assertEquals(0, screen.backupAdapter.getItemCount());
        // With no backups, MasterActivity starts no restore screen, unlike the previous test.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_backups_message),
                ((TextView) screen.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void aConfirmedBackupInSettingsIsStored() throws Exception {
        start(new Intent());
        // Built without an intent, not from the menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.idleMain();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        fragment.findPreference(app.getString(R.string.backup_preference_key)).performClick();
        TestSupport.idleMain();
        // The backup preference asks for confirmation with startActivityForResult; Robolectric
        // records the request instead of launching it.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, request.intent).setup().get();
        confirmation.findViewById(R.id.confirm_button).performClick();
        // Returns the confirmation's result to the settings screen as RESULT_OK, which sets off
        // the backup.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(confirmation).getResultIntent());
        // Stored under users/<uid>/backups/backup_1 inside the storage folder. The user is still
        // signed in here, since getCurrentUser is read without a null check.
        File stored = new File(FirebaseStorage.root, "users/" + MasterActivity.getCurrentUser().getUid() + "/backups/backup_1");
        waitFor(stored::exists);
        // After one backup the next id is 2.
        waitFor(() -> BackupArchive.nextId() == 2);
    }
}
