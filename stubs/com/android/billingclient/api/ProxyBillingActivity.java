/* Stand-in for Play Billing's purchase screen: the stand-in store takes no payment, it closes. */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without reporting to any receiver; Play Billing's screen passes the purchase
        // result back to the client.
        finish();
    }
}
