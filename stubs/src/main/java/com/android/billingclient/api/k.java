// Stand-in (stubs/) for the billing library's SKU details query parameters, written for this app's build and tests.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Which SKUs to look up. */
public class k {
    private final List<String> skus;

    private k(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public List<String> getSkus() {
        return skus;
    }

    /** Builder. */
    public static class a_2 {
        private List<String> skus = Collections.emptyList();

        /** The SKUs to look up. */
        public a_2 a(List<String> skus) {
            this.skus = skus == null ? Collections.<String>emptyList() : new ArrayList<>(skus);
            return this;
        }

        /** The SKU type, e.g. "inapp"; this store sells one kind, so nothing reads it. */
        public a_2 a(String type) {
            // The real builder keeps the type and queries only that kind.
            return this;
        }

        public k a() {
            return new k(Collections.unmodifiableList(skus));
        }
    }
}
