/*
 * Shows the app's in-app products in a list and lets the user buy them through Google Play
 * Billing. onResume creates or reconnects the billing client, and a successful setup leads to
 * queryPurchases, which records the SKUs the user already owns in ownedSkus and schedules a
 * SKU-details query for the ids in R.array.inapp_skus, reporting to a BillingPurchaseListener.
 * Clicks from the adapter go to onPurchaseClick, which checks the chosen SkuDetails, builds the
 * buy-intent request, waits for its Bundle and starts ProxyBillingActivity. Purchase results
 * arrive in onPurchasesUpdated and go to MasterActivity.handlePurchase, and billing errors are
 * shown as snackbars.
 */
package com.raltaren.onmywatch;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BillingPurchaseListener;
import app.ui.adapter.PurchaseAdapter;

import c.a.a.a.b0;
import c.a.a.a.m;
import c.a.a.a.n;
import c.a.a.a.p;
import c.a.a.a.v;
import c.a.a.a.z;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Acts as its own setup, purchase-update and adapter listener, so the same instance is handed to
 * both the adapter and the billing client.
 */
public class BillingActivity extends AppCompatActivity
        implements PurchaseAdapter.PurchaseClickListener,
        PurchaseAdapter.PurchaseSelectListener,
        BillingClientStateListener,
        PurchasesUpdatedListener {

    public static final String TAG = BillingActivity.class.getSimpleName();
    /**
     * Its products list is cleared at the start of each queryPurchases run and is indexed by
     * adapter position in onPurchaseClick.
     */
    public PurchaseAdapter adapter;
    /**
     * Created on the first onResume and cast to BillingClientImpl wherever lower-level calls are
     * made, so it must be that class.
     */
    public BillingClient billingClient;
    /**
     * Null until the first successful purchase query, replaced rather than extended by each later
     * success, and left as it was when a query fails.
     */
    public List<String> ownedSkus;

    /**
     * Static entry point for classes that hold this activity; null or empty text is dropped by
     * showSnackbar.
     */
    public static void showMessage(BillingActivity billingActivity, String str) {
        billingActivity.showSnackbar(str);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // Only code 0 counts as success and loads owned purchases and product details.
        if (responseCode == 0) {
            queryPurchases();
        } else {
            // Code 3 shows a dialog keyed to the store login and closes the screen; the return
            // skips the snackbar because the activity is finishing.
            if (responseCode == 3) {
                MasterActivity.showErrorDialog(this, 3, "google_store_log_in");
                finish();
                return;
            }
            // Any other failure shows its debug message, and nothing is shown if that message is
            // empty.
            showSnackbar(billingResult.getDebugMessage());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_billing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.results_recycler_view);
        // Vertical, non-reversed list; the orientation is set again explicitly after construction.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The activity is passed twice, once as click listener and once as select listener.
        this.adapter = new PurchaseAdapter(this, this);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The matching item id is handled as back navigation; every other item falls through to
        // the default handling.
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen so ownership is refreshed; an existing client that is
        // not ready is reconnected instead of replaced.
        if (this.billingClient != null) {
            if (this.billingClient.isReady()) {
                queryPurchases();
            } else {
                this.billingClient.startConnection(this);
            }
        } else {
            // Connecting is asynchronous, so nothing is queried until onBillingSetupFinished
            // reports code 0.
            this.billingClient = new BillingClientImpl(true, this, this);
            this.billingClient.startConnection(this);
        }
    }

    /**
     * Two steps: a synchronous query of in-app purchases, then a SKU-details query handed to a
     * task. The second step runs even when the first fails, so the product list is still reloaded
     * while ownedSkus keeps its old value.
     */
    public final void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = this.billingClient.queryPurchases("inapp");
        List<Purchase> list = purchasesResult.getPurchasesList();
        if (purchasesResult.getBillingResult().getResponseCode() != 0 || list == null) {
            showSnackbar(purchasesResult.getBillingResult().getDebugMessage());
        } else {
            // For example, purchases of SKUs A and B give ownedSkus [A, B]; the list is rebuilt
            // from scratch each time.
            this.ownedSkus = new ArrayList();
            for (Purchase purchase : list) {
                this.ownedSkus.add(purchase.getSku());
            }
        }
        // Cleared before the details request so products from an earlier run do not remain.
        this.adapter.products.clear();
        // The requested ids come from a string-array resource and are copied into a mutable
        // ArrayList before being passed to the task.
        List<String> asList = Arrays.asList(getResources().getStringArray(R.array.inapp_skus));
        ArrayList arrayList = new ArrayList(asList);
        BillingPurchaseListener billingPurchaseListener = new BillingPurchaseListener(this);
        BillingResult billingResult;
        BillingClientImpl billingConnection = (BillingClientImpl) this.billingClient;
        // Each early exit reports to the same listener with null details, so the listener sees
        // every outcome.
        if (!billingConnection.isReady()) {
            billingResult = v.m;
            billingPurchaseListener.onSkuDetailsResponse(billingResult, null);
            return;
        }
        if (TextUtils.isEmpty("inapp")) {
            c.f.a.b.h.j.b_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            billingResult = v.g;
            billingPurchaseListener.onSkuDetailsResponse(billingResult, null);
            return;
        }
        // The task gets the client, the SKU type, the id list and the listener, and is passed to
        // a() with 30000 ms and a b0 built on the same listener.
        Callable inAppQueryTask = new z(billingConnection, "inapp", arrayList, null, billingPurchaseListener);
        // a null future means the query could not be scheduled
        if (billingConnection.a(inAppQueryTask, 30000L, new b0(billingPurchaseListener)) == null) {
            // In that case the result comes from billingConnection.b() and the listener gets null
            // details.
            billingResult = billingConnection.b();
            billingPurchaseListener.onSkuDetailsResponse(billingResult, null);
        }
    }

    @Override
    public void onPurchaseClick(int position) {
        // The position must be valid for adapter.products, so the list must not change between
        // showing and clicking.
        SkuDetails skuDetails = this.adapter.products.get(position);
        String skuType = skuDetails.getType();
        BillingResult billingResult;
        // Only subscription items are checked here: a client that is not ready or lacks flag h
        // gives a non-zero code, which shows the not-supported snackbar and stops.
        if (skuType.equals("subs")) {
            BillingClientImpl billingConnection = (BillingClientImpl) this.billingClient;
            if (!billingConnection.isReady()) {
                billingResult = v.m;
            } else if (billingConnection.h) {
                billingResult = v.l;
            } else {
                billingResult = v.i;
            }
            boolean subscriptionsSupported = billingResult.getResponseCode() == 0;
            if (!subscriptionsSupported) {
                showSnackbar(getString(R.string.play_store_item_not_supported));
                return;
            }
        }
        // The list holds exactly one item, so the empty, null and multi-SKU checks below never
        // throw for a loaded product.
        ArrayList<SkuDetails> arrayList = new ArrayList<>();
        arrayList.add(skuDetails);
        // validate the products passed to the purchase flow
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (SkuDetails details : arrayList) {
            if (details == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // With more than one SKU, all types must match and all c() values must be equal; an empty
        // first value means every other one must be empty too.
        if (arrayList.size() > 1) {
            SkuDetails firstDetails = arrayList.get(0);
            String firstType = firstDetails.getType();
            for (SkuDetails details : arrayList) {
                if (!firstType.equals(details.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = firstDetails.c();
            if (TextUtils.isEmpty(packageName)) {
                for (SkuDetails details : arrayList) {
                    if (!TextUtils.isEmpty(details.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (SkuDetails details : arrayList) {
                    if (!packageName.equals(details.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }
        // Every optional field is cleared; only g, the SKU list, and h = false are set, so the
        // proration, account, profile, replace and old-token extras below are not added.
        BillingFlowParams flowParams = new BillingFlowParams(null);
        flowParams.a = null;
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = arrayList;
        flowParams.h = false;
        BillingClientImpl billingConnection2 = (BillingClientImpl) this.billingClient;
        // Readiness is checked again because the client may have disconnected since the
        // subscription check; failures fall through to a(billingResult) at the end.
        if (!billingConnection2.isReady()) {
            billingResult = v.m;
        } else {
            // Works on a copy; the first SKU supplies the item type, package name and details
            // token.
            List arrayList2 = new ArrayList();
            arrayList2.addAll(flowParams.g);
            SkuDetails firstSku = (SkuDetails) arrayList2.get(0);
            String itemType = firstSku.getType();
            Callable purchaseIntentTask;
            // Subscription items need flag h, otherwise v.o is reported; an update (c set)
            // additionally needs flag i, otherwise v.p.
            if (!itemType.equals("subs") || billingConnection2.h) {
                boolean isUpdate = flowParams.c != null;
                if (!isUpdate || billingConnection2.i) {
                    // Starts true and turns false at the first SKU whose c() is empty.
                    boolean allHavePackageName = true;
                    Iterator it = flowParams.g.iterator();
                    while (it.hasNext()) {
                        if (((SkuDetails) it.next()).c().isEmpty()) {
                            allHavePackageName = false;
                            break;
                        }
                    }
                    // Any optional field or all-non-empty c() values require flag j; without it
                    // v.h is reported and no intent is requested.
                    if ((flowParams.h || flowParams.b != null || flowParams.a != null || flowParams.e != null || flowParams.f != 0 || allHavePackageName) && !billingConnection2.j) {
                        c.f.a.b.h.j.b_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        billingResult = v.h;
                    } else {
                        // Builds log text joining the SKUs with ", " only between items, e.g. two
                        // items give "x, y".
                        String skuList = "";
                        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                            skuList = String.valueOf(skuList);
                            String item = String.valueOf(arrayList2.get(i2));
                            skuList = new StringBuilder(skuList.length() + item.length()).append(skuList).append(item).toString();
                            if (i2 < arrayList2.size() - 1) {
                                skuList = String.valueOf(skuList).concat(", ");
                            }
                        }
                        // The builder capacity is the list text length plus 41 plus the type
                        // length, only a size hint.
                        c.f.a.b.h.j.b_2.a("BillingClient", new StringBuilder((skuList.length() + 41) + itemType.length()).append("Constructing buy intent for ").append(skuList).append(", item type: ").append(itemType).toString());
                        // With flag j the request options travel in an extras Bundle and task n;
                        // without it, m handles an update and p a plain purchase.
                        if (billingConnection2.j) {
                            boolean supportsApi9 = billingConnection2.l;
                            boolean pendingPurchasesEnabled = billingConnection2.p;
                            String libraryVersion = billingConnection2.b;
                            Bundle extras = new Bundle();
                            extras.putString("playBillingLibraryVersion", libraryVersion);
                            if (flowParams.f != 0) {
                                extras.putInt("prorationMode", flowParams.f);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                extras.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.e)) {
                                extras.putString("obfuscatedProfileId", flowParams.e);
                            }
                            if (flowParams.h) {
                                extras.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                extras.putStringArrayList("skusToReplace", new ArrayList(Arrays.asList(new String[]{flowParams.c})));
                            }
                            if (!TextUtils.isEmpty(flowParams.d)) {
                                extras.putString("oldSkuPurchaseToken", flowParams.d);
                            }
                            // Pending purchases are requested only when both flags l and p are
                            // set.
                            if (supportsApi9 && pendingPurchasesEnabled) {
                                extras.putBoolean("enablePendingPurchases", true);
                            }
                            // The token is read from the first SKU's b JSON and added only when
                            // non-empty.
                            if (!firstSku.b.optString("skuDetailsToken").isEmpty()) {
                                extras.putString("skuDetailsToken", firstSku.b.optString("skuDetailsToken"));
                            }
                            if (!TextUtils.isEmpty(firstSku.c())) {
                                extras.putString("skuPackageName", firstSku.c());
                            }
                            if (!TextUtils.isEmpty(billingConnection2.r)) {
                                extras.putString("accountName", billingConnection2.r);
                            }
                            // SKUs after the first are sent by id under additionalSkus, e.g. three
                            // SKUs give two ids.
                            if (arrayList2.size() > 1) {
                                ArrayList<String> arrayList3 = new ArrayList<>(arrayList2.size() - 1);
                                for (int index = 1; index < arrayList2.size(); index++) {
                                    arrayList3.add(((SkuDetails) arrayList2.get(index)).getSku());
                                }
                                extras.putStringArrayList("additionalSkus", arrayList3);
                            }
                            // Picks 9 when l is set, else 7 when flowParams.h is set, else 6; with
                            // h false here, the choice is 9 or 6.
                            int apiVersion = billingConnection2.l ? 9 : flowParams.h ? 7 : 6;
                            purchaseIntentTask = new n(billingConnection2, apiVersion, firstSku, itemType, flowParams, extras);
                        } else {
                            purchaseIntentTask = isUpdate ? new m(billingConnection2, flowParams, firstSku) : new p(billingConnection2, firstSku, itemType);
                        }
                        // Blocks the calling thread for at most 5000 ms while the task produces
                        // the response Bundle.
                        Future future = billingConnection2.a(purchaseIntentTask, 5000L, null);
                        try {
                            Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            // Code and debug message are read from the returned Bundle; a non-zero
                            // code is delivered as a purchase update with null purchases and no
                            // intent is launched.
                            int responseCode = c.f.a.b.h.j.b_2.a(bundle, "BillingClient");
                            String debugMessage = c.f.a.b.h.j.b_2.b(bundle, "BillingClient");
                            if (responseCode != 0) {
                                Log.isLoggable("BillingClient", 5);
                                BillingResult.Builder builder = BillingResult.newBuilder();
                                builder.setResponseCode(responseCode);
                                builder.setDebugMessage(debugMessage);
                                BillingResult errorResult = builder.build();
                                billingConnection2.d.b.a.onPurchasesUpdated(errorResult, null);
                                return;
                            }
                            // On success the pending intent stored under BUY_INTENT is forwarded
                            // to ProxyBillingActivity together with the client's result receiver
                            // s.
                            Intent intent = new Intent(this, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", billingConnection2.s);
                            intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                            startActivity(intent);
                            return;
                        } catch (Exception e) {
                            String.valueOf(skuList).length();
                            Log.isLoggable("BillingClient", 5);
                            // A timeout or cancellation maps to v.n and any other failure to v.m;
                            // either is passed to a().
                            if (e instanceof TimeoutException || (e instanceof CancellationException)) {
                                billingResult = v.n;
                            } else {
                                billingResult = v.m;
                            }
                            billingConnection2.a(billingResult);
                            return;
                        }
                    }
                } else {
                    c.f.a.b.h.j.b_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                    billingResult = v.p;
                }
            } else {
                c.f.a.b.h.j.b_2.b("BillingClient", "Current client doesn't support subscriptions.");
                billingResult = v.o;
            }
        }
        // Every path that did not return earlier reports its failure result through a().
        billingConnection2.a(billingResult);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A non-zero code or null list only shows the debug message; no purchase is handled.
        if (billingResult.getResponseCode() != 0 || list == null) {
            int responseCode = billingResult.getResponseCode();
            showSnackbar(billingResult.getDebugMessage());
            return;
        }
        // Each purchase is handled separately, with this activity passed along as context.
        for (Purchase purchase : list) {
            MasterActivity.handlePurchase(purchase, this);
        }
    }

    @Override
    public void onProductSelected(String selectedSku, AppCompatCheckBox appCompatCheckBox) {
        // 0 and 8 are View.VISIBLE and View.GONE: owned SKUs show the checkbox; before the first
        // successful query ownedSkus is null and every box is hidden.
        int visibility = this.ownedSkus != null && this.ownedSkus.contains(selectedSku) ? 0 : 8;
        appCompatCheckBox.setVisibility(visibility);
    }

    public final void showSnackbar(String str) {
        // Null or empty messages are dropped, so billing results without a debug message show
        // nothing.
        if (str != null && !str.equals("")) {
            Snackbar.make(findViewById(R.id.top_layout), str, 0).show();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects at once; a later successful setup runs queryPurchases again.
        this.billingClient.startConnection(this);
    }
}
