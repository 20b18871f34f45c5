// Stand-in (stubs/) for the billing library's connection listener, written for this app's build and tests.
package com.android.billingclient.api;

/** Connection events of {@link b_2}. */
public interface d {
    /** The billing service disconnected. */
    void a();

    /** Setup finished with responseCode (0 = OK). */
    void a(int responseCode);
}
