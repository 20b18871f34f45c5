// Stand-in (stubs/) for the billing library's SKU details, written for this app's build and tests.
package com.android.billingclient.api;

/** Details of one SKU. */
public class j {
    private final String sku;
    private final String type;

    public j(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** The SKU. */
    public String c() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
