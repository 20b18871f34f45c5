// Stand-in (stubs/) for the OpenVPN library's profile manager, written for this app's build and tests.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.a_2;

/** Keeps the imported profile and the profile the VPN service runs (both in memory only). */
public class k {
    private static k instance;
    private static a_2 connectedProfile;

    private a_2 profile;

    private k() {
    }

    public static synchronized k a(Context context) {
        if (instance == null) instance = new k();
        return instance;
    }

    /** Keeps the profile as the imported one. */
    public void a(a_2 profile) {
        this.profile = profile;
    }

    /** Marks the connected profile disconnected: it is no longer the connected one. */
    public static synchronized void b(Context context) {
        connectedProfile = null;
    }

    /** Set by the launch helper; read by the VPN service. */
    public static synchronized void setConnectedProfile(a_2 profile) {
        connectedProfile = profile;
    }

    public static synchronized a_2 getConnectedProfile() {
        return connectedProfile;
    }

    /** For tests: forget everything. */
    public static synchronized void reset() {
        instance = null;
        connectedProfile = null;
    }
}
