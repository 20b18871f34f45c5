// Stand-in (in stubs/) for the VPN SDK and its backend: base error the fake SDK reports.
package com.anchorfree.hydrasdk.exceptions;

public class HydraException extends Exception {
    public HydraException(String message) {
        super(message);
    }
}
