/*
 * Stand-in for Play Billing's buy-intent call: the stand-in store takes no payment, so it answers
 * that the user canceled (code 1).
 */
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
    public n(BillingClientImpl client, int apiVersion, SkuDetails sku, String type,
            BillingFlowParams params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return unpaid();
    }

    static Bundle unpaid() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        bundle.putString("DEBUG_MESSAGE", "The stand-in store takes no payment.");
        return bundle;
    }
}
