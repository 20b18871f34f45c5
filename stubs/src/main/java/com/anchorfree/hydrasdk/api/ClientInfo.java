// Stand-in (in stubs/) for the VPN SDK and its backend: the backend host and carrier id
// given to the fake SDK at init.
package com.anchorfree.hydrasdk.api;

public class ClientInfo {
    private final String baseUrl;
    private final String carrierId;

    private ClientInfo(String baseUrl, String carrierId) {
        this.baseUrl = baseUrl;
        this.carrierId = carrierId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public static class Builder {
        private String baseUrl;
        private String carrierId;

        /** Sets the backend host. */
        public Builder b(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** Sets the carrier id. */
        public Builder a(String carrierId) {
            this.carrierId = carrierId;
            return this;
        }

        /** Builds the client info. */
        public ClientInfo a() {
            return new ClientInfo(baseUrl, carrierId);
        }
    }
}
