/* Stand-in for Play Billing's older buy-intent call: answers canceled, as n does. */
package c.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class p implements Callable<Bundle> {
    public p(BillingClientImpl client, SkuDetails sku, String type) {
    }

    @Override
    public Bundle call() {
        return n.unpaid();
    }
}
