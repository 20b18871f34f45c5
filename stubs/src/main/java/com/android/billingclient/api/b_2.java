// Stand-in (stubs/) for the billing library's billing client, written for this app's build and tests.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A billing client for a store where nothing gets paid: it connects, knows the SKU
 * "remove_ads_super", every purchase flow ends as canceled by the user, and the purchase
 * history is empty. Every answer is posted on the main looper.
 */
public class b_2 {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    private static final List<String> KNOWN_SKUS = Collections.singletonList("remove_ads_super");

    private final i purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private b_2(i purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a_2 a(Context context) {
        return new a_2();
    }

    /** Starts the connection: ready, then d.a(0), posted. */
    public void a(d listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.a(OK);
        });
    }

    /** Whether the client is connected. */
    public boolean a() {
        return ready;
    }

    /** SKU query: one {@link j} for each requested SKU this store knows. */
    public void a(k params, l listener) {
        boolean connected = ready;
        List<j> found = new ArrayList<>();
        for (String sku : params.getSkus()) {
            if (KNOWN_SKUS.contains(sku)) found.add(new j(sku));
        }
        mainHandler.post(() -> {
            if (connected) listener.a(OK, found);
            else listener.a(SERVICE_DISCONNECTED, null);
        });
    }

    /** Purchase history: nothing was ever bought. */
    public void a(String skuType, h listener) {
        boolean connected = ready;
        mainHandler.post(() -> {
            // The real client returns the account's purchase history; this one is always empty.
            if (connected) listener.a(OK, new ArrayList<g>());
            else listener.a(SERVICE_DISCONNECTED, null);
        });
    }

    /** Purchase flow: returns 0 (flow shown), then the user cancels: i gets (1, null), posted. */
    public int a(Activity activity, e params) {
        if (!ready) return SERVICE_DISCONNECTED;
        // The real flow shows the purchase screen; here the listener always gets canceled.
        mainHandler.post(() -> {
            if (purchasesListener != null) purchasesListener.a(USER_CANCELED, null);
        });
        return OK;
    }

    /** Consume: f gets (0, token), posted. */
    public void a(String purchaseToken, f listener) {
        boolean connected = ready;
        mainHandler.post(() -> listener.a(connected ? OK : SERVICE_DISCONNECTED, purchaseToken));
    }

    /** Builder. */
    public static class a_2 {
        private i listener;

        /** The purchases-updated listener. */
        public a_2 a(i listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }
}
