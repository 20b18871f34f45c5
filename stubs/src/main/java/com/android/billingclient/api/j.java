// Stand-in (stubs/) for the billing library's SKU details, written for this app's build and tests.
package com.android.billingclient.api;

/** Details of one SKU. */
public class j {
    private final String sku;

    public j(String sku) {
        this.sku = sku;
    }

    /** The SKU. */
    public String c() {
        return sku;
    }
}
