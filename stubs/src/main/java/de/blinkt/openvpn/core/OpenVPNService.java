// Stand-in (stubs/) for the OpenVPN library's VPN service, written for this app's build and tests.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Pretends to run the VPN: started with a connected profile (see {@link m}) it reports
 * LEVEL_CONNECTED at once; {@link #e()} stops it again. No tunnel is opened.
 */
public class OpenVPNService extends Service {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    /** Binder handed out by onBind. */
    public class a_2 extends Binder {
        public OpenVPNService a() {
            return OpenVPNService.this;
        }
    }

    private final IBinder binder = new a_2();
    private final VpnControl control = replaceConnection -> stopVpn();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        de.blinkt.openvpn.a_2 profile = k.getConnectedProfile();
        if (profile == null) {
            return START_NOT_STICKY;
        }
        n.updateState(this, "CONNECTED",
                "SUCCESS," + profile.getRemoteHost() + "," + profile.getRemotePort(),
                0, n.b_2.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The library's service hands out its binder only for START_SERVICE intents; here every
        // bind gets it.
        return binder;
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    /** The control of this service's VPN. */
    public VpnControl e() {
        return control;
    }

    // Stops a VPN that runs or is still starting; with none, nothing changes.
    private boolean stopVpn() {
        if (!n.a()) {
            return false;
        }
        n.updateState(this, "NOPROCESS", "VPN stopped", 0, n.b_2.LEVEL_NOTCONNECTED);
        stopSelf();
        return true;
    }
}
