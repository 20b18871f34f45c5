// Stand-in (stubs/) for the OpenVPN library's management handle, written for this app's build and tests.
package de.blinkt.openvpn.core;

/** Control of a running VPN, handed out by {@link OpenVPNService#e()}. */
public interface VpnControl {
    /** Stops the VPN; true when one was running. */
    boolean a(boolean replaceConnection);
}
