/*
 * Receives product details from the billing client. A successful, non-null list is appended to the
 * purchase adapter's products and the list is redrawn. Any other outcome shows the billing debug
 * message.
 */
package app.ui;

import app.ui.adapter.PurchaseAdapter;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.raltaren.onmywatch.BillingActivity;

import java.util.List;

// Billing callback: on success adds the items to the adapter, otherwise shows the debug message
public class BillingPurchaseListener implements SkuDetailsResponseListener {
    public final BillingActivity activity;

    public BillingPurchaseListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> purchases) {
        // Response code 0 is the billing OK code; a null list is treated as a failure even when
        // the code is OK.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            PurchaseAdapter adapter = activity.adapter;
            adapter.products.addAll(purchases);
            adapter.notifyDataSetChanged();
            activity.adapter.notifyDataSetChanged();
        } else {
            BillingActivity.showMessage(activity, billingResult.getDebugMessage());
        }
    }
}
