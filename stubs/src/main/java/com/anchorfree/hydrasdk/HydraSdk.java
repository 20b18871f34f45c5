// Stand-in (in stubs/) for the VPN SDK and its backend: a small in-process fake that keeps
// sign-in, served countries, traffic and VPN state, and answers every request later on
// the main thread, as the SDK does. Tests configure it through the static setters below.
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.a.c_2;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.api.data.Connection;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.VPNException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.anchorfree.hydrasdk.vpnservice.connectivity.NotificationConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HydraSdk {
    /** Documentation address (RFC 5737) handed out as the VPN server. */
    public static final String SERVER_ADDRESS = "203.0.113.10";

    // Settings given at init (kept by reset()).
    private static int logLevel;
    private static Context context;
    private static ClientInfo clientInfo;
    private static NotificationConfig notificationConfig;
    private static HydraSDKConfig sdkConfig;

    // Fake backend and VPN state (cleared by reset()).
    private static boolean loggedIn;
    private static VPNState state = VPNState.IDLE;
    private static final List<Country> servedCountries = new ArrayList<>();
    private static long trafficUsed;
    private static long trafficLimit; // 0 or less: unlimited
    private static SessionConfig lastSessionConfig;

    private HydraSdk() {
    }

    // ---- Calls of the app ----

    /** Sets the log level. */
    public static void a(int level) {
        logLevel = level;
    }

    /** Initializes the SDK and keeps its settings. */
    public static void a(Context ctx, ClientInfo info, NotificationConfig notification, HydraSDKConfig config) {
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
        clientInfo = info;
        notificationConfig = notification;
        sdkConfig = config;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void login(AuthMethod method, final Callback<User> callback) {
        if (!isNetworkConnected()) {
            fail(callback, new NetworkRelatedException("No network connection"));
            return;
        }
        loggedIn = true;
        succeed(callback, new User());
    }

    public static void countries(Callback<List<Country>> callback) {
        if (!loggedIn) {
            fail(callback, new ApiHydraException("NOT_AUTHORIZED"));
            return;
        }
        succeed(callback, new ArrayList<>(servedCountries));
    }

    public static void getVpnState(Callback<VPNState> callback) {
        succeed(callback, state);
    }

    /** Starts a VPN session. */
    public static void a(SessionConfig config, Callback<ServerCredentials> callback) {
        lastSessionConfig = config;
        if (!loggedIn) {
            fail(callback, new ApiHydraException("NOT_AUTHORIZED"));
            return;
        }
        if (!isNetworkConnected()) {
            fail(callback, new NetworkRelatedException("No network connection"));
            return;
        }
        if (trafficLimit > 0 && trafficUsed >= trafficLimit) {
            fail(callback, new ApiHydraException("TRAFFIC_EXCEED"));
            return;
        }
        Country country = findCountry(config == null ? null : config.getCountry());
        if (country == null) {
            fail(callback, new ApiHydraException("SERVER_UNAVAILABLE"));
            return;
        }
        if (context != null && VpnService.prepare(context) != null) {
            fail(callback, new VPNException(-7, "VPN permission not granted"));
            return;
        }
        state = VPNState.CONNECTED;
        List<Connection> servers = Collections.singletonList(new Connection(country.getCountry(), SERVER_ADDRESS));
        succeed(callback, new ServerCredentials(servers));
    }

    /** Stops the VPN session. */
    public static void a(String reason, final c_2 callback) {
        state = VPNState.IDLE;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    /** Answers the remaining traffic. */
    public static void a(Callback<RemainingTraffic> callback) {
        boolean unlimited = trafficLimit <= 0;
        succeed(callback, new RemainingTraffic(unlimited, trafficUsed, unlimited ? 0 : trafficLimit));
    }

    // ---- Configuration for the start and for tests ----

    /** Sets the countries the fake backend serves (the first one is the optimal choice). */
    public static void setServedCountries(List<Country> countries) {
        servedCountries.clear();
        if (countries != null) {
            servedCountries.addAll(countries);
        }
    }

    /** Sets traffic used and the limit in bytes; a limit of 0 or less means unlimited. */
    public static void setTraffic(long used, long limit) {
        trafficUsed = used;
        trafficLimit = limit;
    }

    /** The config of the last session start, or null. */
    public static SessionConfig getLastSessionConfig() {
        return lastSessionConfig;
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /** State IDLE, signed out, no served countries, unlimited traffic, no last session. Init settings are kept. */
    public static void reset() {
        loggedIn = false;
        state = VPNState.IDLE;
        servedCountries.clear();
        trafficUsed = 0;
        trafficLimit = 0;
        lastSessionConfig = null;
    }

    // ---- Internals ----

    private static Country findCountry(String requested) {
        if (requested == null || requested.isEmpty()) {
            return servedCountries.isEmpty() ? null : servedCountries.get(0);
        }
        for (Country c : servedCountries) {
            if (requested.equalsIgnoreCase(c.getCountry())) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static <T> void succeed(final Callback<T> callback, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    private static void fail(final Callback<?> callback, final HydraException error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
