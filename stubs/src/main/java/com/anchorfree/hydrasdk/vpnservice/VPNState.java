// Stand-in (in stubs/) for the VPN SDK and its backend: the states the fake VPN
// connection can be in.
package com.anchorfree.hydrasdk.vpnservice;

public enum VPNState {
    IDLE,
    CONNECTING_CREDENTIALS,
    CONNECTING_PERMISSIONS,
    CONNECTING_VPN,
    CONNECTED,
    PAUSED
}
