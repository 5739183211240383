/*
 * Opens the terms URL string from resources through SettingsFragment.openUrl when the preference
 * is clicked.
 */
package app.ui.discover;

import androidx.preference.Preference;

import com.raltaren.onmywatch.R;
import com.raltaren.onmywatch.fragments.SettingsFragment;

public class TermsOfServiceListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public TermsOfServiceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment.openUrl(fragment, fragment.getString(R.string.terms_url)); //Open the url
        // Returning true reports the click as handled.
        return true;
    }
}
