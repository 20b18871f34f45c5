// Stand-in (in stubs/) for the VPN SDK and its backend: traffic used and the limit, as
// answered by the fake backend.
package com.anchorfree.hydrasdk.api.response;

public class RemainingTraffic {
    private final boolean unlimited;
    private final long trafficUsed;
    private final long trafficLimit;

    public RemainingTraffic(boolean unlimited, long trafficUsed, long trafficLimit) {
        this.unlimited = unlimited;
        this.trafficUsed = trafficUsed;
        this.trafficLimit = trafficLimit;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public long getTrafficLimit() {
        return trafficLimit;
    }
}
