/* Stand-in for Play Billing's result constants, under the names the app's code uses. */
package c.a.a.a;

import com.android.billingclient.api.BillingResult;

public class v {
    public static final BillingResult c = of(0, "");
    public static final BillingResult m = of(-1, "Service disconnected.");
    public static final BillingResult n = of(-3, "Timeout communicating with service.");
    public static final BillingResult g = of(5, "Invalid SKU type.");
    public static final BillingResult h = of(-2, "Extra parameters are not supported.");
    public static final BillingResult i = of(-2, "Subscriptions are not supported.");
    public static final BillingResult l = of(0, "");
    public static final BillingResult o = of(-2, "Subscriptions are not supported.");
    public static final BillingResult p = of(-2, "Subscription updates are not supported.");

    static BillingResult of(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
