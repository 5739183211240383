/*
 * Opens an email composer addressed to the support address from resources when the preference is
 * clicked. The work runs on the main executor, and the click is reported as handled at once.
 */
package app.ui.discover;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.fragments.SettingsFragment;

import paging.grid.AppExecutors;

public class SupportEmailListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public SupportEmailListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppExecutors.getInstance().mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The fragment may have lost its activity by the time the task runs, and the
                // package manager lookup below needs that activity.
                if(fragment.getActivity() == null) {
                    return;
                }
                String[] addresses = new String[]{fragment.getString(R.string.support_email_address)};
                Intent intent = new Intent(Intent.ACTION_SENDTO); // only email apps should handle this
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                // Without an app that handles mailto, startActivity would throw
                // ActivityNotFoundException, so in that case the click does nothing.
                if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    fragment.startActivity(intent);
                }
            }
        });
        return true;
    }
}
