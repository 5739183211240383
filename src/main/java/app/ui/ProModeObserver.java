package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.discover.HomeFragment;
import app.utils.AppExecutors;
import com.raltaren.onmywatch.MasterActivity;
import com.raltaren.onmywatch.R;

/**
 * Stores the received pro mode flag and shows the home screen when no fragment is shown yet.
 */
public class ProModeObserver implements b.o.s {

    /** Hosting Activity. */
    public final MasterActivity activity;

    /** Initializes this Observer with its hosting activity. */
    public ProModeObserver(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object value) {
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
            if (activity.q().k().size() == 0)
            {
                /* Fragment reference. */
                Fragment fragment;

                /* Build a removal transaction for a fragment left in the master container. */
                if ((fragment = activity.q().b(R.id.master_fragments_container)) != null) {
                    b.l.d.q fragmentManager = activity.q();
                    // These removal transactions are built but never committed, so the fragments
                    // stay in place.
                    new b.l.d.a_2(fragmentManager).a(fragment);
                }

                /* Build a removal transaction for a fragment left in the detail container. */
                if ((fragment = activity.q().b(R.id.detail_fragments_container)) != null) {
                    b.l.d.q fragmentManager = activity.q();
                    new b.l.d.a_2(fragmentManager).a(fragment);
                }

                /* Start HomeFragment. */
                fragment = new HomeFragment();
                fragment.f(new Bundle());

                b.l.d.q fragmentManager = activity.q();
                b.l.d.z transaction = new b.l.d.a_2(fragmentManager);
                transaction.a(R.id.master_fragments_container, fragment, "home_fragment", 1);
                // Adding HomeFragment is committed here and executed by the pending-transaction
                // call below.
                transaction.a();

                /* Open the details if the intent asks for it. */
                if (activity.getIntent() != null) {
                    Intent intent = activity.getIntent();
                    if (intent.getAction() != null) {
                        if (intent.getAction().equals("launch_details")) {
                            // Loading the details reads the database, so it runs on the disk
                            // executor instead of the main thread.
                            AppExecutors.getInstance().diskIO.execute(new LaunchDetailsRunnable(activity, intent));
                        }
                    }
                }

                /* Execute pending fragment transactions. */
                activity.q().g();
            }

            // Refresh runs on every non-null value, even when the home screen is already shown.
            MasterActivity.refresh(activity.getApplicationContext());
        }
    }

}
