package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.discover.HomeFragment;
import paging.grid.AppExecutors;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

/**
 * Stores the received pro mode flag and shows the home screen when no fragment is shown yet.
 */
public class ProModeObserver implements androidx.lifecycle.Observer {

    /** Hosting Activity. */
    public final MasterActivity activity;

    /** Initializes this Observer with its hosting activity. */
    public ProModeObserver(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        Boolean isProMode = (Boolean) value;
        // A null value skips everything, including the refresh at the end.
        if (isProMode != null) {
            /* Keep the value in the static flag. */
            MasterActivity.isProMode = isProMode;

            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.
                    getString(R.string.application_shared_prefs_key), Activity.MODE_PRIVATE).edit();
            /* Add user preferences to SharedPreferences storage. */
            editor.putBoolean(activity.getString(R.string.is_pro_mode_key), isProMode);
            /* Apply the edits! */
            editor.apply();

            /* Run the pending pro mode update once. */
            if (activity.proModeUpdatePending) {
                // The update runs before the flag is cleared, so it happens once per pending
                // request.
                activity.onProModeUpdated();
                /* Reset the flag. */
                activity.proModeUpdatePending = false;
            }

            /* When no fragment is shown, start with HomeFragment. */
            if (activity.getSupportFragmentManager().getFragments().size() == 0)
            {
                /* Fragment reference. */
                Fragment fragment;

                /* Build a removal transaction for a fragment left in the master container. */
                if ((fragment = activity.getSupportFragmentManager().findFragmentById(R.id.master_fragments_container)) != null) {
                    androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Committed here and executed with the other pending transactions below.
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }

                /* Build a removal transaction for a fragment left in the detail container. */
                if ((fragment = activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragments_container)) != null) {
                    androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }

                /* Start HomeFragment. */
                fragment = new HomeFragment();
                fragment.setArguments(new Bundle());

                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.master_fragments_container, fragment, "home_fragment");
                // Adding HomeFragment is committed here and executed by the pending-transaction
                // call below.
                transaction.commit();

                /* Open the details if the intent asks for it. */
                if (activity.getIntent() != null) {
                    Intent intent = activity.getIntent();
                    if (intent.getAction() != null) {
                        if (intent.getAction().equals("launch_details")) {
                            // Loading the details reads the database, so it runs on the disk
                            // executor instead of the main thread.
                            AppExecutors.getInstance().backgroundExecutor.execute(new LaunchDetailsRunnable(activity, intent));
                        }
                    }
                }

                /* Execute pending fragment transactions. */
                activity.getSupportFragmentManager().executePendingTransactions();
            }

            // Refresh runs on every non-null value, even when the home screen is already shown.
            MasterActivity.refresh(activity.getApplicationContext());
        }
    }

}
