// Stand-in (in stubs/) for the VPN SDK and its backend: reported by the fake SDK when the
// device has no connected network.
package com.anchorfree.hydrasdk.exceptions;

public class NetworkRelatedException extends HydraException {
    public NetworkRelatedException(String message) {
        super(message);
    }
}
