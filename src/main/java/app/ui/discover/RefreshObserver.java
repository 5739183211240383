package app.ui.discover;

/**
 * Refreshes the home banner ad on every refresh-status change, whatever the value.
 */
public class RefreshObserver implements b.o.s<Boolean> {

    public final HomeFragment fragment;

    public RefreshObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Boolean status) {
        HomeFragment.updateBannerAd(fragment);
    }
}
