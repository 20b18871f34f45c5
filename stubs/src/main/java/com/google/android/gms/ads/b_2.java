// Stand-in (stubs/) for the ad SDK's native ad loader, written for this app's build and tests.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

/** Loads native ads; none is ever served, so each load ends in the failure callback. */
public class b_2 {
    private final com.google.android.gms.ads.a_2 adListener;

    private b_2(com.google.android.gms.ads.a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads up to count ads: one failure callback, posted on the main looper. */
    public void a(AdRequest request, int count) {
        NoFill.post(() -> adListener);
    }

    /** Builder. */
    public static class a_2 {
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        /** The native-ad listener; never called here. */
        public a_2 a(j.a_2 listener) {
            // Unlike the real builder, this drops the listener.
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        public b_2 a() {
            return new b_2(adListener);
        }
    }
}
