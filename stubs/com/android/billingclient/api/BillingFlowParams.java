/* Stand-in for Play Billing's purchase flow parameters, under the field names the app sets. */
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;

    public BillingFlowParams(Object unused) {
    }
}
