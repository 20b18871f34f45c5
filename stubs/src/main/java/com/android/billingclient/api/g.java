// Stand-in (stubs/) for the billing library's purchase, written for this app's build and tests.
package com.android.billingclient.api;

/** A purchase: SKU and token. */
public class g {
    private final String sku;
    private final String token;

    public g(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    /** The SKU. */
    public String a() {
        return sku;
    }

    /** The purchase token. */
    public String b() {
        return token;
    }
}
