/* Stand-in for Play Billing's buy-intent call for an update: answers canceled, as n does. */
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class m implements Callable<Bundle> {
    public m(BillingClientImpl client, BillingFlowParams params, SkuDetails sku) {
    }

    @Override
    public Bundle call() {
        return n.unpaid();
    }
}
