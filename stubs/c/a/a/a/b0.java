/* Stand-in for Play Billing's product details timeout: reports the timeout to the listener. */
package c.a.a.a;

import com.android.billingclient.api.SkuDetailsResponseListener;

public class b0 implements Runnable {
    final SkuDetailsResponseListener listener;

    public b0(SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(v.n, null);
    }
}
