// Stand-in (stubs/) for the ad SDK's interstitial ad, written for this app's build and tests.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that is never loaded: loads fail, showing does nothing. */
public class g {
    private String adUnitId;
    private a_2 listener;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Always false: no ad is ever served. */
    public boolean isLoaded() {
        // Real interstitials report true once a load succeeds.
        return false;
    }

    /** The failure callback is posted on the main looper. */
    public void loadAd(AdRequest request) {
        NoFill.post(() -> listener);
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Show: does nothing, as no ad is loaded. */
    public void b() {
    }
}
