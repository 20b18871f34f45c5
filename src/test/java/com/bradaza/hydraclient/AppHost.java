package com.bradaza.hydraclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import com.anchorfree.hydrasdk.HydraSdk;
import de.blinkt.openvpn.core.k;
import de.blinkt.openvpn.core.n;

import de.blinkt.openvpn.core.OpenVPNService;
import endpoints.EndpointServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric does not do by itself: the web endpoints on this machine, the
 * OpenVPN service answering bindService and running when started, and waiting for background work.
 */
public final class AppHost {
    /**
     * Static, so it lives across tests: the server is created once per test JVM and only
     * re-pointed afterwards.
     */
    private static EndpointServer endpoints;

    private AppHost() {
    }

    /**
     * Puts the stand-ins, whose state outlives one test, back to their start; the device has
     * granted the VPN permission.
     */
    public static void reset() throws IOException {
        ShadowVpnService.setPrepareResult(null);
        HydraSdk.reset();
        n.reset();
        k.reset();
        startEndpoints();
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps each {view id, target} and checks what it opened: an activity, an address or an action. */
    public static void assertTapsOpen(Activity screen, Object[][] actions) {
        for (Object[] action : actions) {
            click(screen.findViewById((Integer) action[0]));
            // Reading the next started activity removes it from the queue, so each tap must start
            // exactly one activity, or the next check reads the wrong intent or null.
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Compared in order of class name, then data, then action. A share chooser has neither
            // component nor data, so its action is what gets compared.
            String target = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getDataString() : started.getAction();
            assertEquals(action[1], target);
        }
    }

    public static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lays the list out and gives the row at a position. */
    public static View item(RecyclerView list, int position) {
        // An exact 1080 x 4000 px layout lays out enough rows; a position that was not laid out
        // has no holder, and itemView then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
        // Robolectric hands a bindService call for this component only the binder registered here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.get().onBind(new Intent()));
        return service;
    }

    /** The next start of the VPN service by the app (bindService intents passed over), or null. */
    public static Intent nextVpnStart(Application app) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && OpenVPNService.START_SERVICE.equals(intent.getAction()));
        return intent;
    }

    /** Runs the service intents the app started. */
    public static void runStartedServices(Application app, ServiceController<OpenVPNService> service) {
        Intent intent;
        while ((intent = nextVpnStart(app)) != null) {
            // Every intent is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Draws the screen for a while, so that animations that step while drawn come to their end. */
    public static void settle(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 draws with 20 ms of looper time each come to 1 s of animation time.
        for (int i = 0; i < 50; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles the main looper until the condition holds or the time runs out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. The condition is checked after every
        // idle, so it can still hold on the last pass.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The sleep lets background threads progress between idles.
            Thread.sleep(20);
        }
    }
}
