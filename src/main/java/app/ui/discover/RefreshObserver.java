/*
 * Refreshes the home fragment's banner ad on each Boolean change it observes; the status value
 * itself is ignored.
 */
package app.ui.discover;

public class RefreshObserver implements androidx.lifecycle.Observer<Boolean> {

    public final HomeFragment fragment;

    public RefreshObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean status) {
        HomeFragment.updateBannerAd(fragment);
    }
}
