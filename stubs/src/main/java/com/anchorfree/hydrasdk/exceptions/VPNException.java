// Stand-in (in stubs/) for the VPN SDK and its backend: a VPN service error with a
// numeric code (the fake SDK uses -7 when the VPN permission is not granted).
package com.anchorfree.hydrasdk.exceptions;

public class VPNException extends HydraException {
    private final int code;

    public VPNException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
