// Stand-in (stubs/) for the billing library's purchase flow parameters, written for this app's build and tests.
package com.android.billingclient.api;

/** What to buy. */
public class e {
    private final j skuDetails;

    private e(j skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a_2 i() {
        return new a_2();
    }

    /** Builder. */
    public static class a_2 {
        private j skuDetails;

        public a_2 a(j skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public e a() {
            return new e(skuDetails);
        }
    }
}
