// Stand-in (in stubs/) for the VPN SDK and its backend: how the fake backend signs the
// user in (only anonymous sign-in exists).
package com.anchorfree.hydrasdk.api;

public class AuthMethod {
    private AuthMethod() {
    }

    public static AuthMethod anonymous() {
        return new AuthMethod();
    }
}
