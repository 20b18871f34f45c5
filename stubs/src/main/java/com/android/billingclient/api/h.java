// Stand-in (stubs/) for the billing library's purchase history listener, written for this app's build and tests.
package com.android.billingclient.api;

import java.util.List;

/** Answer to a purchase history query. */
public interface h {
    void a(int responseCode, List<g> purchases);
}
