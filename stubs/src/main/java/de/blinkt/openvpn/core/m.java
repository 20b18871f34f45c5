// Stand-in (stubs/) for the OpenVPN library's launch helper, written for this app's build and tests.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.a_2;

/** Starts the VPN service with a profile; the VPN counts as starting (LEVEL_START) from here on. */
public class m {
    private m() {
    }

    public static void a(a_2 profile, Context context) {
        k.setConnectedProfile(profile);
        n.updateState(context, "VPN_GENERATE_CONFIG", "", 0, n.b_2.LEVEL_START);
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
