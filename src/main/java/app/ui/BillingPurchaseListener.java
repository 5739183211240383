package app.ui;

import app.ui.adapter.PurchaseAdapter;

import com.raltaren.onmywatch.BillingActivity;

import java.util.List;

// Billing callback: on success adds the items to the adapter, otherwise shows the debug message
public class BillingPurchaseListener implements c.a.a.a.k {
    public final BillingActivity activity;

    public BillingPurchaseListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.a.a.g_2 billingResult, List<c.a.a.a.j> purchases) {
        // Code 0 counts as success only together with a non-null list; a null list with code 0
        // still shows the message.
        if (billingResult.a == 0 && purchases != null) {
            PurchaseAdapter adapter = activity.adapter;
            adapter.products.addAll(purchases);
            // The adapter is notified twice through the same object; the second call repeats the
            // first.
            adapter.a.b();
            activity.adapter.a.b();
        } else {
            BillingActivity.showMessage(activity, billingResult.b);
        }
    }
}
