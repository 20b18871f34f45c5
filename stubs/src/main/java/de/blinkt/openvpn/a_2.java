// Stand-in (stubs/) for the OpenVPN library's VPN profile, written for this app's build and tests.
package de.blinkt.openvpn;

/** A VPN profile: its display name plus the remote server read from the config. */
public class a_2 {
    /** The profile's name (the app sets it to the server's country). */
    public String g;

    private final String remoteHost;
    private final int remotePort;
    private final String proto;

    public a_2(String remoteHost, int remotePort, String proto) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.proto = proto;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }
}
