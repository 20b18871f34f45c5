// Stand-in (stubs/) for the OpenVPN library's VPN status holder, written for this app's build and tests.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

/**
 * The VPN's current level, detail and last log message. Each state change is broadcast as
 * "de.blinkt.openvpn.VPN_STATUS" with extras "status" (level name) and "detailstatus".
 */
public class n {

    public enum b_2 {
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED,
        LEVEL_WAITING_FOR_USER_INPUT,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_START,
        LEVEL_NONETWORK,
        LEVEL_AUTH_FAILED,
        UNKNOWN_LEVEL
    }

    public static final String ACTION_VPN_STATUS = "de.blinkt.openvpn.VPN_STATUS";

    private static b_2 level = b_2.LEVEL_NOTCONNECTED;
    private static String detail = "NOPROCESS";
    private static String logText = "";
    private static int logResId = 0;
    private static Context context;

    private n() {
    }

    /** Whether the VPN runs: any level but LEVEL_NOTCONNECTED. */
    public static synchronized boolean a() {
        return level != b_2.LEVEL_NOTCONNECTED;
    }

    /** Same rule as {@link #a()}. */
    public static boolean b() {
        return a();
    }

    /** The last log message ("" when there is none). */
    public static String a(Context ctx) {
        String text;
        int resId;
        synchronized (n.class) {
            text = logText;
            resId = logResId;
            if (ctx == null) ctx = context;
        }
        if (resId != 0 && ctx != null) {
            try {
                return ctx.getString(resId);
            } catch (Resources.NotFoundException e) {
                // fall back to the text below
            }
        }
        return text;
    }

    /** Records a state; broadcast through the last kept context, if any. */
    public static void a(String state, String message, int resId, b_2 newLevel) {
        updateState(null, state, message, resId, newLevel);
    }

    /** Records an error as the last log message (no state change, nothing broadcast). */
    public static synchronized void a(int resId) {
        logText = "error " + resId;
        logResId = resId;
    }

    /** Records a state and broadcasts it through ctx (kept for later calls), or the kept context when ctx is null. */
    public static void updateState(Context ctx, String state, String message, int resId, b_2 newLevel) {
        Context target;
        synchronized (n.class) {
            if (ctx != null) setContext(ctx);
            target = context;
            level = newLevel;
            detail = state == null ? "" : state;
            boolean hasMessage = message != null && !message.isEmpty();
            logText = hasMessage ? message : detail;
            logResId = hasMessage ? 0 : resId;
        }
        if (target != null) {
            target.sendBroadcast(new Intent(ACTION_VPN_STATUS)
                    .putExtra("status", newLevel.name())
                    .putExtra("detailstatus", state == null ? "" : state));
        }
    }

    /** Keeps the (application) context used for broadcasts. */
    public static synchronized void setContext(Context ctx) {
        if (ctx == null) return;
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** For tests: back to not connected, no log, no context. */
    public static synchronized void reset() {
        level = b_2.LEVEL_NOTCONNECTED;
        detail = "NOPROCESS";
        logText = "";
        logResId = 0;
        context = null;
    }
}
