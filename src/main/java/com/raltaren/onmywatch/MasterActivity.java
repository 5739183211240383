/*
 * Runs the main screen and holds static helpers that other screens, fragments and listeners call.
 * onCreate stores itself as the static instance, detects the tablet layout, starts the pro-mode
 * check, schedules the periodic media update, and runs the backup restore after a fresh sign-in.
 * Pro mode reaches the proMode LiveData from two places, checkProMode at start and handlePurchase
 * after a purchase, and ProModeObserver applies it. Detail and list fragments go in through
 * back-stacked fragment transactions. Confirmations, list creation, rating and add-to-list open as
 * separate activities.
 */
package com.raltaren.onmywatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.model.MediaItem;
import app.model.UserList;
import app.ui.ProModeObserver;
import app.ui.RestoreBackupsTask;
import app.ui.adapter.ListSelectionAdapter;
import app.ui.discover.HostFragment;
import app.ui.discover.ListResultsFragment;
import app.ui.discover.UserListsFragment;
import app.ui.discover.PersonFragment;
import app.viewmodel.MediaViewModel;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.raltaren.onmywatch.custom_views.SuperEditText;
import com.raltaren.onmywatch.database.AppDatabase;
import com.raltaren.onmywatch.models.CastData;
import com.raltaren.onmywatch.utils.network_utils.work_manager_workers.UpdateMediaWorker;

import org.parceler.Parcels;

import java.util.concurrent.TimeUnit;

import paging.grid.AppExecutors;

/** The main screen: hosts the home, list and detail fragments. */
public class MasterActivity extends AppCompatActivity implements UserListsFragment.ItemActionListener {
    /**
     * Process-wide flags. refresh copies isProMode into adFree.
     */
    public static boolean isProMode;
    public static boolean adFree;
    /**
     * Tracks the last show or hide call made through the keyboard helpers below, not the
     * keyboard's real state.
     */
    public static boolean keyboardShown;
    /**
     * Gives static code such as handlePurchase the live main screen. onDestroy clears it only
     * while it still points at that activity, so a newer instance is not lost.
     */
    public static MasterActivity instance;

    /** Tablets show details beside the master pane (layout-sw600dp). */
    public boolean twoPane;
    /**
     * handlePurchase sets this just before it sets proMode to true, marking the change as a fresh
     * purchase.
     */
    public boolean proModeUpdatePending;
    public Fragment activeFragment;
    /** Whether the user owns pro mode, from the store's purchases. */
    public final MutableLiveData<Boolean> proMode = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        instance = this;
        // Only the tablet layout has the detail container, so whether it exists decides twoPane.
        twoPane = findViewById(R.id.detail_fragments_container) != null;
        // The observer is bound to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        proMode.observe(this, new ProModeObserver(this));
        checkProMode(this);
        // Stored titles are refreshed in the background; the worker skips fresh ones.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("update_media",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(UpdateMediaWorker.class, 18, TimeUnit.HOURS).build());
        // Right after a sign-in, the user's backups (if there are any) are offered for restore.
        if (savedInstanceState == null && getIntent().getBooleanExtra("signed_in", false)) {
            // The restore task runs off the main thread. The loading indicator is hidden on the
            // main thread after the task returns, whether or not there were backups.
            AppExecutors.getInstance().backgroundExecutor.execute(() -> {
                new RestoreBackupsTask(this).run();
                runOnUiThread(() -> setLoadingIndicatorVisibility(View.GONE));
            });
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /** Pro mode follows the store: an acknowledged purchase of an in-app product turns it on. */
    public static void checkProMode(final MasterActivity activity) {
        // Each check builds its own billing client and queries purchases only once setup has
        // finished.
        final BillingClientImpl client = new BillingClientImpl(true, activity, null);
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                boolean owned = false;
                // Only in-app purchases are queried. A purchase counts when its state is 1 and it
                // is acknowledged, and one such purchase is enough.
                Purchase.PurchasesResult result = client.queryPurchases("inapp");
                if (result.getPurchasesList() != null) {
                    for (Purchase purchase : result.getPurchasesList()) {
                        owned |= purchase.getPurchaseState() == 1 && purchase.isAcknowledged();
                    }
                }
                // With no qualifying purchase, or a null list, false is published and pro mode is
                // off.
                activity.proMode.setValue(owned);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** A new purchase turns pro mode on once it is paid and acknowledged. */
    public static void handlePurchase(Purchase purchase, BillingActivity billingActivity) {
        // Any other purchase returns early and leaves the billing screen open.
        if (purchase.getPurchaseState() != 1 || !purchase.isAcknowledged()) return;
        // If the main screen is gone, only the billing screen closes, and the purchase is found by
        // the next checkProMode.
        if (instance != null) {
            instance.proModeUpdatePending = true;
            instance.proMode.setValue(true);
        }
        billingActivity.finish();
    }

    /** Runs once after pro mode was bought in this session. */
    public void onProModeUpdated() {
        showInfo(getString(R.string.pro_mode_enabled_message), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 answered with RESULT_OK logs out.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            logOut(this);
        }
    }

    /**
     * Empties the device's database (a signed-in user's data is in the backup made first), signs
     * the user out and goes back to the sign-in screen: the next user starts as on a new install.
     */
    public static void logOut(Activity activity) {
        AppExecutors.getInstance().backgroundExecutor.execute(() -> {
            AppDatabase database = AppDatabase.getInstance(activity);
            database.clearAllTables();
            // The default watch lists are written back after the tables are cleared. Doing it in
            // the other order would wipe them again.
            AppDatabase.addWatchLists(database.getOpenHelper().getWritableDatabase(), activity);
            activity.runOnUiThread(() -> {
                // Sign-out and navigation wait on the main thread until the database work is done.
                // The new-task and clear-task flags drop every activity of the old session.
                FirebaseAuth.getInstance().signOut();
                activity.startActivity(new Intent(activity, LaunchActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
            });
        });
    }

    public static MasterActivity getInstance() {
        return instance;
    }

    /** The signed-in user; a guest is an anonymous one. */
    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** Applies pro mode to what it changes: the banner goes for pro users. */
    public static void refresh(Context context) {
        adFree = isProMode;
        // postValue lets refresh be called from any thread; observers get the value on the main
        // thread.
        MediaViewModel.latest.postValue(adFree);
    }

    public static void showProgress(final MasterActivity activity) {
        // runOnUiThread lets background tasks call this.
        activity.runOnUiThread(() -> activity.setLoadingIndicatorVisibility(View.VISIBLE));
    }

    public void setLoadingIndicatorVisibility(int visibility) {
        findViewById(R.id.loading_indicator).setVisibility(visibility);
    }

    /**
     * This method, setActiveFragment and onFragmentEntered all just record the fragment as
     * activeFragment.
     */
    public void onFragmentResumed(Fragment fragment) {
        activeFragment = fragment;
    }

    public void setActiveFragment(Fragment fragment) {
        activeFragment = fragment;
    }

    public void onFragmentEntered(Fragment fragment) {
        activeFragment = fragment;
    }

    public static void showInfo(String text, Activity activity) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showErrorDialog(Activity activity, int code, String reason) {
        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.store_error_message, code))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens a title's details: beside the lists on tablets, over them on phones. */
    public void openMediaDetails(final MediaItem item, final String quickAction) {
        // A null item does nothing. The details open first, and the qa_share or qa_rate quick
        // action then opens a share chooser or the rating screen over them.
        if (item == null) return;
        runOnUiThread(() -> {
            showDetails(HostFragment.newInstance(item));
            if ("qa_share".equals(quickAction)) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, item.getTitle()), item.getTitle()));
            } else if ("qa_rate".equals(quickAction)) {
                startActivity(new Intent(this, RateActivity.class)
                        .putExtra("media_data", Parcels.wrap(item)));
            }
        });
    }

    public void openPersonDetails(CastData castData) {
        showDetails(PersonFragment.newInstance(castData));
    }

    public final void showDetails(Fragment fragment) {
        // In two-pane mode the fragment replaces the detail pane, otherwise the master pane. The
        // back stack entry lets Back restore what was there. Every detail fragment, person details
        // included, uses the tag host_fragment.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out)
                .replace(twoPane ? R.id.detail_fragments_container : R.id.master_fragments_container,
                        fragment, "host_fragment")
                .addToBackStack(null)
                .commit();
    }

    /** A tapped list opens with its titles. */
    @Override
    public void onItemAction(ListSelectionAdapter adapter, Fragment fragment, int itemType, UserList userList) {
        // Unlike showDetails, the list is added over the current master fragment rather than
        // replacing it, so that fragment stays below. The list type and name reach it as
        // arguments.
        Fragment list = new ListResultsFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", itemType);
        args.putString("list_name", userList.getName());
        list.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_down_entry, android.R.animator.fade_out)
                .add(R.id.master_fragments_container, list, "list_results_fragment")
                .addToBackStack(null)
                .commit();
    }

    public boolean hasDetailFragment(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId) != null;
    }

    /** Opens the add-to-lists popup for a title. */
    public void addToList(MediaItem item) {
        if (item == null) return;
        startActivity(new Intent(this, AddToListActivity.class)
                .putExtra("media_type", item instanceof com.raltaren.onmywatch.models.MovieData ? 1 : 0)
                .putExtra("media_data", Parcels.wrap(item)));
    }

    public static void startCreateList(Activity activity) {
        activity.startActivity(new Intent(activity, CreateListActivity.class).putExtra("mode", 0));
    }

    /** Asks for a confirmation of an action; the fragment gets the answer under the request code. */
    public static void startAction(Fragment fragment, int requestCode, String action) {
        requestConfirmation(fragment, null, requestCode, action);
    }

    public static void requestConfirmation(Fragment fragment, UserList selected, int requestCode, String action) {
        // A selected list needs three taps; with no selection one tap is enough.
        Intent intent = new Intent(fragment.getContext(), ConfirmationActivity.class).setAction(action)
                .putExtra("counter_limit", selected == null ? 1 : 3)
                .putExtra("selected_data", Parcels.wrap(selected));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Puts back a list screen's search bar as it was saved. */
    public static void restoreFragmentState(Fragment fragment, Bundle state) {
        // Returns early when there is no saved state, no fragment view yet, or no search box in
        // the view. Without a saved visibility the bar stays GONE.
        if (state == null || fragment.getView() == null) return;
        SuperEditText search = fragment.getView().findViewById(R.id.search_edit_text_view);
        if (search == null) return;
        search.setText(state.getString("search_text"));
        search.setVisibility(state.getInt("visible_search_bar", View.GONE));
    }

    /** Shows the search box in place of the title, or hides it again. */
    public static void toggleSearchBar(ImageButton button, SuperEditText searchEditText, TextView title) {
        // Only VISIBLE counts as shown, so GONE or INVISIBLE both lead to showing the box.
        boolean show = searchEditText.getVisibility() != View.VISIBLE;
        searchEditText.setVisibility(show ? View.VISIBLE : View.GONE);
        title.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            searchEditText.requestFocus();
            showSoftKeyboard(searchEditText);
        } else {
            // Hiding clears the query, so the next show starts empty.
            searchEditText.setText("");
            hideSoftKeyboard(searchEditText);
        }
    }

    public static void showSoftKeyboard(View view) {
        keyboardShown = true;
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        keyboardShown = false;
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Popups take a share of the screen's width. */
    public static void prepareLayout(View view) {
        int percent = view.getResources().getInteger(R.integer.add_to_list_activity_popup_screen_percent);
        // Multiplying before dividing keeps precision. Example: a screen 1080 pixels wide at 80
        // percent gives 1080 * 80 / 100 = 864 pixels, and any remainder is dropped.
        view.getLayoutParams().width = view.getResources().getDisplayMetrics().widthPixels * percent / 100;
        view.setLayoutParams(view.getLayoutParams());
    }

    /** The group an entry belongs to; ReloadRunnable refreshes the group's activity. */
    public static class Group {
        /**
         * The group only holds the main activity, and each Entry only holds its group.
         */
        public final MasterActivity master;

        public Group(MasterActivity master) {
            this.master = master;
        }

        public static class Entry {
            public final Group group;

            public Entry(Group group) {
                this.group = group;
            }
        }
    }
}
