package com.bradaza.hydraclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import de.blinkt.openvpn.core.OpenVPNService;
import endpoints.EndpointServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric does not do by itself: the web endpoints on this machine, the
 * OpenVPN service answering bindService and running when started, and waiting for background work.
 */
public final class AppHost {
    private static EndpointServer endpoints;

    private AppHost() {
    }

    /** Starts the endpoint stand-in once and points the app's fetch settings at it. */
    public static void startEndpoints() throws IOException {
        if (endpoints == null) {
            endpoints = new EndpointServer();
        }
        endpoints.pointAppHere();
    }

    /** Creates the OpenVPN service and hands its binder to the app's bindService calls. */
    public static ServiceController<OpenVPNService> vpnService(Application app) {
        ServiceController<OpenVPNService> service = Robolectric.buildService(OpenVPNService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.get().onBind(new Intent()));
        return service;
    }

    /** Runs the service intents the app started. */
    public static void runStartedServices(Application app, ServiceController<OpenVPNService> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Idles the main looper until the condition holds or the time runs out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
