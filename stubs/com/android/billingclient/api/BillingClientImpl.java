/*
 * Stand-in for Play Billing's client (Play Billing is not served): a plain store that connects at
 * once, lists the products it is asked for, holds no purchases and takes no payment: every
 * purchase flow ends canceled. Only a test's own call adds to `purchases`. The fields and
 * methods with short names are the internals the app's code reaches into.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import c.a.a.a.v;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends BillingClient {
    /** The purchases the store holds; only tests add to it. */
    public static final List<Purchase> purchases = new ArrayList<>();

    /** Subscriptions, subscription updates, extra buy-intent parameters, API 9, pending purchases. */
    public boolean h = true, i = true, j = true, l = true, p;
    /** The library version and the account name sent with a buy intent. */
    public String b = "stand-in", r;
    public ResultReceiver s;
    public final Broadcasts d;

    public final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    boolean ready;

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.p = enablePendingPurchases;
        this.context = context;
        this.d = new Broadcasts(listener);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(v.c));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? v.c : v.m, ready ? new ArrayList<>(purchases) : null);
    }

    /** Runs a store call in the background; the timeout runnable runs if it takes too long. */
    public Future a(Callable task, long timeoutMillis, Runnable onTimeout) {
        Future future = executor.submit(task);
        if (onTimeout != null) {
            main.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    /** The result given when a call could not be scheduled. */
    public BillingResult b() {
        return ready ? v.n : v.m;
    }

    /** Hands a result without purchases to the purchase listener. */
    public void a(BillingResult result) {
        main.post(() -> d.b.a.onPurchasesUpdated(result, null));
    }

    /** The purchase listener as the client's broadcast receiver holds it (d.b.a). */
    public static class Broadcasts {
        public final Receiver b;

        Broadcasts(PurchasesUpdatedListener listener) {
            b = new Receiver(listener);
        }

        public static class Receiver {
            public final PurchasesUpdatedListener a;

            Receiver(PurchasesUpdatedListener listener) {
                a = listener;
            }
        }
    }
}
