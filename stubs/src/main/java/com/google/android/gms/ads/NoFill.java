// Stand-in (stubs/) for the ad SDK: shared "no ad served" answer, written for this app's build and tests.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/** Posts the failed-load callback on the main looper; the listener is read when the post runs. */
final class NoFill {
    private NoFill() {
    }

    static void post(Supplier<a_2> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            a_2 l = listener.get();
            if (l != null) l.a(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
