/*
 * Reads and writes app settings in one private SharedPreferences file. It holds a comma-joined
 * list of excluded apps, a comma-joined list of web addresses, counters, a rate flag, an ad
 * timestamp, and country lists stored as JSON text. Each method opens the file through getPrefs,
 * so callers only pass a Context. getSavedRegions turns the JSON written by saveCountriesJson back
 * into ServerLocation objects.
 */
package com.bradaza.hydraclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.anchorfree.hydrasdk.api.data.Country;
import com.google.gson.Gson;
import com.bradaza.hydraclient.model.ServerLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preferences {
    public static void addExceptApp(Context context, String app) {
        SharedPreferences prefs = getPrefs(context);
        String apps = prefs.getString("except_apps", "");
        // The app is added only when absent, so the stored list has no duplicates; the first entry
        // is written without a leading comma.
        if (!getExceptApps(context).contains(app)) {
            if (!apps.isEmpty()) {
                apps = apps + "," + app;
            } else {
                apps = app;
            }
            prefs.edit().putString("except_apps", apps).apply();
        }
    }

    public static void saveHydraCountries(Context context, List<Country> countries) {
        getPrefs(context).edit().putString("hydra_countries", new Gson().toJson(countries)).apply();
    }

    public static void saveCountriesJson(Context context, JSONArray saveCountries) {
        if (saveCountries != null) {
            getPrefs(context).edit().putString("countries", saveCountries.toString()).apply();
        }
    }

    public static boolean isRateDecided(Context context) {
        return getPrefs(context).getBoolean("decided_rate", false);
    }

    public static void setRateDecided(Context context) {
        getPrefs(context).edit().putBoolean("decided_rate", true).apply();
    }

    public static void removeExceptApp(Context context, String app) {
        SharedPreferences prefs = getPrefs(context);
        ArrayList<String> kept = getExceptApps(context);
        // removeAll drops every copy of the app, and the rest is joined back with commas.
        kept.removeAll(Collections.singletonList(app));
        prefs.edit().putString("except_apps", TextUtils.join(",", kept)).apply();
    }

    public static long getConnectedCount(Context context) {
        return getPrefs(context).getLong("connected", 0);
    }

    public static void addWebAddress(Context context, String address) {
        String webAddress = getPrefs(context).getString("web_address", "");
        // Each entry is stored as the address followed by a comma, newest first, so adding a and
        // then b gives "b,a,". Wrapping both sides in commas and upper-casing makes the check
        // match whole entries without regard to case.
        if (!("," + webAddress.toUpperCase()).contains("," + address.toUpperCase() + ",")) {
            getPrefs(context).edit().putString("web_address", address + "," + webAddress).apply();
        }
    }

    public static void incrementConnected(Context context) {
        getPrefs(context).edit().putLong("connected", getConnectedCount(context) + 1).apply();
    }

    public static void removeWebAddress(Context context, String address) {
        // A leading comma is added so the first entry can also match the ",address," pattern, and
        // substring(1) removes it again. Removing a from "b,a," gives "b,".
        String webAddress = ("," + getPrefs(context).getString("web_address", "")).replace("," + address + ",", ",").substring(1);
        getPrefs(context).edit().putString("web_address", webAddress).apply();
    }

    public static void saveLastAdmobTime(Context context) {
        getPrefs(context).edit().putLong("last_time_admob", System.currentTimeMillis()).apply();
    }

    public static long getLastAdmobTime(Context context) {
        return getPrefs(context).getLong("last_time_admob", 0);
    }

    public static ArrayList<String> getExceptApps(Context context) {
        return new ArrayList<>(Arrays.asList(getPrefs(context).getString("except_apps", "").split(",")));
    }

    public static int getOpenCount(Context context) {
        return getPrefs(context).getInt("open_count", 0);
    }

    public static void incrementOpenCount(Context context) {
        // commit writes synchronously, unlike the apply calls elsewhere, so the new count is
        // stored when this method returns.
        getPrefs(context).edit().putInt("open_count", getOpenCount(context) + 1).commit();
    }

    public static ArrayList<String> getWebAddresses(Context context) {
        ArrayList<String> addresses = new ArrayList<>(Arrays.asList(getPrefs(context).getString("web_address", "").split(",")));
        ArrayList<String> resultAddresses = new ArrayList<>();
        for (String address : addresses) {
            // Splitting the trailing-comma format leaves empty pieces, and these are skipped.
            if (address != null && !address.isEmpty()) {
                resultAddresses.add(address);
            }
        }
        return resultAddresses;
    }

    public static int getConnectTimeoutSeconds(Context context) {
        return 12;
    }

    public static List<ServerLocation> getSavedRegions(Context context) {
        ArrayList<ServerLocation> result = new ArrayList<>();
        ArrayList<String> cachedIds = new ArrayList<>();
        String jsonEncodedCountries = getPrefs(context).getString("countries", "");
        if (jsonEncodedCountries.isEmpty()) {
            return result;
        }
        try {
            JSONArray jCountries = new JSONArray(jsonEncodedCountries);
            for (int i = 0; i < jCountries.length(); i++) {
                JSONObject country = jCountries.optJSONObject(i);
                String name = country.optString("name", "");
                String code = country.optString("code", "");
                // Entries with an empty name or code are skipped, as are codes already added in
                // upper or lower case.
                if (!name.isEmpty() && !code.isEmpty() && !cachedIds.contains(code.toUpperCase()) && !cachedIds.contains(code.toLowerCase())) {
                    cachedIds.add(code);
                    result.add(new ServerLocation(code, name, context));
                }
            }
        } catch (Throwable th) {
        }
        return result;
    }

    public static void clearSavedRegions(Context context) {
        getPrefs(context).edit().remove("countries").apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("MAXVPNPRO_PREF", Context.MODE_PRIVATE);
    }
}
