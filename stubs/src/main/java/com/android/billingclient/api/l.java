// Stand-in (stubs/) for the billing library's SKU details listener, written for this app's build and tests.
package com.android.billingclient.api;

import java.util.List;

/** Answer to a SKU details query. */
public interface l {
    void a(int responseCode, List<j> skuDetails);
}
