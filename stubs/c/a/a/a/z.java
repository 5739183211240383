/* Stand-in for Play Billing's product details call: one product per requested id. */
package c.a.a.a;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class z implements Callable<Void> {
    final BillingClientImpl client;
    final String type;
    final List<String> skus;
    final SkuDetailsResponseListener listener;

    public z(BillingClientImpl client, String type, List<String> skus, Object unused,
            SkuDetailsResponseListener listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    /**
     * Builds each product's details locally from its id, with the price "-", rather than asking
     * Google Play, as Play Billing does.
     */
    @Override
    public Void call() throws Exception {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("title", TextUtils.join(" ", sku.split("_")));
            json.put("price", "-");
            json.put("description", "Offered by the stand-in store");
            json.put("packageName", client.context.getPackageName());
            details.add(new SkuDetails(json.toString()));
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(v.c, details));
        return null;
    }
}
