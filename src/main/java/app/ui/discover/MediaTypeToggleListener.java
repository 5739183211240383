/*
 * Flips HomeFragment between series (0) and movies (1), then reloads its child fragments and
 * headings. Any other value is left unchanged but still triggers a reload.
 */
package app.ui.discover;

import android.view.View;

public class MediaTypeToggleListener implements View.OnClickListener {

    public final HomeFragment homeFragment;

    public MediaTypeToggleListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        if (homeFragment.mediaType == 0) {
            homeFragment.mediaType = 1;
        } else if (homeFragment.mediaType == 1) {
            homeFragment.mediaType = 0;
        }
        homeFragment.loadSpotlightFragments();
    }
}
