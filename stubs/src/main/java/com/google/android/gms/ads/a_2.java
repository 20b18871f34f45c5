// Stand-in (stubs/) for the ad SDK's ad listener, written for this app's build and tests.
package com.google.android.gms.ads;

/** Ad events; every method is empty so callers override only what they need. */
public abstract class a_2 {
    /** An ad loaded. */
    public void a() {
    }

    /** Loading failed with errorCode. */
    public void a(int errorCode) {
    }

    /** A shown ad was closed. */
    public void c() {
    }
}
