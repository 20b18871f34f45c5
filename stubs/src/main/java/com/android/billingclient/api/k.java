// Stand-in (stubs/) for the billing library's SKU details query parameters, written for this app's build and tests.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Which SKUs of which type to look up. */
public class k {
    private final List<String> skus;
    private final String type;

    private k(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getType() {
        return type;
    }

    /** Builder. */
    public static class a_2 {
        private List<String> skus = Collections.emptyList();
        private String type;

        /** The SKUs to look up. */
        public a_2 a(List<String> skus) {
            this.skus = skus == null ? Collections.<String>emptyList() : new ArrayList<>(skus);
            return this;
        }

        /** The SKU type, e.g. "inapp". */
        public a_2 a(String type) {
            this.type = type;
            return this;
        }

        public k a() {
            return new k(Collections.unmodifiableList(skus), type);
        }
    }
}
