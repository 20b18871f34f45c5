// Stand-in (stubs/) for the ad SDK's native ad, written for this app's build and tests.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad's assets. The stand-in SDK never serves one. */
public abstract class j {

    /** Receives a loaded native ad. */
    public interface a_2 {
        void a(j ad);
    }

    /** An image asset. */
    public abstract static class b_2 {
        public abstract Drawable a();
    }

    /** Headline. */
    public abstract String a();

    /** Icon, or null. */
    public abstract b_2 d();

    /** Call to action, or null. */
    public abstract String e();

    /** Advertiser, or null. */
    public abstract String f();
}
