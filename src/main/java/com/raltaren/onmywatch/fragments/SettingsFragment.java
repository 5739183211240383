/*
 * Shows the settings from the preferences XML and gives four of its entries click handlers:
 * privacy policy, terms, support mail and backup. openUrl is a shared helper that opens a web
 * address in another app. When a result returns with request code 1 and an OK result, a one-time
 * BackupWorker is handed to WorkManager.
 */
package com.raltaren.onmywatch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.discover.BackupPreferenceListener;
import app.ui.discover.PrivacyPolicyListener;
import app.ui.discover.SupportEmailListener;
import app.ui.discover.TermsOfServiceListener;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.utils.network_utils.work_manager_workers.BackupWorker;

/** Settings: privacy policy, terms, support e-mail and a backup now. */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences must be inflated first, because findPreference returns null until they
        // exist, and the chained call would then throw.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        findPreference(getString(R.string.privacy_preference_key))
                .setOnPreferenceClickListener(new PrivacyPolicyListener(this));
        findPreference(getString(R.string.terms_preference_key))
                .setOnPreferenceClickListener(new TermsOfServiceListener(this));
        findPreference(getString(R.string.support_preference_key))
                .setOnPreferenceClickListener(new SupportEmailListener(this));
        findPreference(getString(R.string.backup_preference_key))
                .setOnPreferenceClickListener(new BackupPreferenceListener(this));
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW; with no such app, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openUrl(SettingsFragment fragment, String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A confirmed "create_backup" (request 1) starts the backup. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // WorkManager runs the worker in the background even if this screen closes, and every
            // confirmation enqueues a new, separate request.
            WorkManager.getInstance(getContext()).enqueue(new OneTimeWorkRequest.Builder(BackupWorker.class).build());
        }
    }
}
