// Stand-in (stubs/) for the OpenVPN library's launch helper, written for this app's build and tests.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.a_2;

/** Starts the VPN service with a profile. */
public class m {
    private m() {
    }

    public static void a(a_2 profile, Context context) {
        k.setConnectedProfile(profile);
        n.setContext(context);
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
