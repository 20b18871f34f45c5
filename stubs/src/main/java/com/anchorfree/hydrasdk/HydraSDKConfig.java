// Stand-in (in stubs/) for the VPN SDK and its backend: three on/off options given to the
// fake SDK at init, which keeps them.
package com.anchorfree.hydrasdk;

public class HydraSDKConfig {
    private final boolean optionA;
    private final boolean optionB;
    private final boolean optionC;

    private HydraSDKConfig(boolean optionA, boolean optionB, boolean optionC) {
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean optionA;
        private boolean optionB;
        private boolean optionC;

        public Builder a(boolean value) {
            this.optionA = value;
            return this;
        }

        public Builder b(boolean value) {
            this.optionB = value;
            return this;
        }

        public Builder c(boolean value) {
            this.optionC = value;
            return this;
        }

        /** Builds the config. */
        public HydraSDKConfig a() {
            return new HydraSDKConfig(optionA, optionB, optionC);
        }
    }
}
