/*
 * Opens the billing screen when the banner is tapped, starting it from the stored home fragment
 * and its context.
 */
package app.ui.discover;

import android.content.Intent;
import android.view.View;

import com.raltaren.onmywatch.BillingActivity;

/** The banner offers pro mode, which removes it. */
public class BannerAdClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public BannerAdClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getContext(), BillingActivity.class));
    }
}
