// Stand-in (stubs/) for the ad SDK's banner view, written for this app's build and tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that never gets an ad: every load ends in the listener's failure callback. */
public class AdView extends FrameLayout {
    private a_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad: the failure callback is posted on the main looper. */
    public void a(AdRequest request) {
        // Real banners request ads; this one only fails.
        NoFill.post(() -> listener);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Resume: nothing to do. */
    public void a() {
    }

    /** Pause: nothing to do. */
    public void b() {
    }
}
