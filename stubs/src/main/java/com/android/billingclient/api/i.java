// Stand-in (stubs/) for the billing library's purchases-updated listener, written for this app's build and tests.
package com.android.billingclient.api;

import java.util.List;

/** Told how a purchase flow ended. */
@FunctionalInterface
public interface i {
    void a(int responseCode, List<g> purchases);
}
