// Stand-in (stubs/) for the billing library's consume listener, written for this app's build and tests.
package com.android.billingclient.api;

/** Answer to a consume call. */
@FunctionalInterface
public interface f {
    void a(int responseCode, String purchaseToken);
}
