/*
 * Shows the app's settings screen with an up arrow that closes it; the settings themselves live in
 * SettingsFragment, which is placed in the layout's settings_container.
 */
package com.raltaren.onmywatch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltaren.onmywatch.fragments.SettingsFragment;

/** Hosts the settings. */
public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The action bar can be absent under a theme without one, so the up arrow is only turned
        // on when there is a bar.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a rotation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen and returns to whatever screen opened it.
        finish();
        return true;
    }
}
