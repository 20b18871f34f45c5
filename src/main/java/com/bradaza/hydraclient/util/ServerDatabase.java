/*
 * Stores VPN servers in one SQLite table and answers lookups on it: by IP, by country, random
 * picks and a count. insertServer copies a server's JSON fields into a row only when its IP is new
 * and its country code is in allowedCountryCodes. The random getters read a full row back into a
 * VpnServer. Saved region lists come through Preferences and are filtered by the same country
 * list.
 */
package com.bradaza.hydraclient.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.model.VpnServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDatabase extends SQLiteOpenHelper {
    /**
     * Inserts and getAllowedRegions compare upper-cased codes against this list, so its entries
     * must be upper case.
     */
    public static final List<String> allowedCountryCodes = Arrays.asList("DE", "CA", "GB", "PL");

    public ServerDatabase(Context context) {
        super(context, "MaxVPNSuperDB", null, 1);
    }

    private VpnServer readServer(Cursor cursor) {
        // Column positions follow the create statement. Index 0 is _id and is skipped, 1 to 21 run
        // from hostName to lon, and vpn_description at 22 is not read, so this suits only select *
        // rows.
        return new VpnServer(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16), cursor.getString(17), cursor.getInt(18), cursor.getString(19), cursor.getDouble(20), cursor.getDouble(21));
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        // Only the server table name creates anything; any other name is ignored.
        if (tableName.equalsIgnoreCase("server_maxvpn_super")) {
            db.execSQL("create table " + tableName + "(_id integer primary key," + "hostName text," + "ip text," + "score text," + "ping text," + "speed text," + "countryLong text," + "countryShort text," + "numVpnSessions text," + "uptime text," + "totalUsers text," + "totalTraffic text," + "logType text," + "operator text," + "message text," + "configData text," + "quality integer," + "city text," + "type integer," + "regionName text," + "lat real," + "lon real," + "vpn_description text" + ");");
        }
    }

    private boolean existsByIp(String ip) {
        // The IP is passed as a bound argument and must match exactly.
        return hasRows(getReadableDatabase().rawQuery("select ip" + " from server_maxvpn_super where ip = ?", new String[]{ip}));
    }

    /** Whether the query found a row; the cursor is closed. */
    private static boolean hasRows(Cursor cursor) {
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /** The query's first server, or null when it found none; the cursor is closed. */
    private VpnServer readFirstServer(Cursor cursor) {
        VpnServer server = cursor.moveToFirst() ? readServer(cursor) : null;
        cursor.close();
        return server;
    }

    public long insertServer(JSONObject originalServer, String type) {
        String ip = originalServer.optString("IP", "1.1.1.1");
        if (existsByIp(ip)) {
            // An existing IP returns -69 before anything is written.
            return -69;
        }
        String countryShort = originalServer.optString("CountryShort", "");
        if (!allowedCountryCodes.contains(countryShort.toUpperCase())) {
            // A country outside the allowed list returns -1, the same value that insert gives on
            // failure.
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the fields from the JSON are set; quality, city, type, regionName, lat and lon stay
        // unset in the new row.
        values.put("hostName", originalServer.optString("HostName"));
        values.put("ip", originalServer.optString("IP"));
        values.put("score", originalServer.optString("Score"));
        values.put("ping", originalServer.optString("Ping"));
        values.put("speed", originalServer.optString("Speed"));
        values.put("countryLong", originalServer.optString("CountryLong"));
        values.put("countryShort", originalServer.optString("CountryShort"));
        values.put("numVpnSessions", originalServer.optString("NumVpnSessions"));
        values.put("uptime", originalServer.optString("Uptime"));
        values.put("totalUsers", originalServer.optString("TotalUsers"));
        values.put("totalTraffic", originalServer.optString("TotalTraffic"));
        values.put("logType", originalServer.optString("LogType"));
        values.put("operator", originalServer.optString("Operator"));
        values.put("message", originalServer.optString("Message"));
        values.put("configData", originalServer.optString("OpenVPN_ConfigData_Base64"));
        // type is stored in vpn_description, which deleteNormalServers matches against the value
        // normal.
        values.put("vpn_description", type);
        // Returns the new row id, or -1 if the insert fails.
        return db.insert("server_maxvpn_super", null, values);
    }

    public List<ServerLocation> getAllowedRegions(Context context) {
        List<ServerLocation> savedRegions = Preferences.getSavedRegions(context);
        ArrayList<ServerLocation> allowedRegions = new ArrayList<>();
        for (ServerLocation region : savedRegions) {
            // A region is kept when its upper-cased code is allowed, and the order of the saved
            // list is preserved.
            if (allowedCountryCodes.contains(region.getCountryCode().toUpperCase())) {
                allowedRegions.add(region);
            }
        }
        return allowedRegions;
    }

    public void deleteNormalServers() {
        getWritableDatabase().delete("server_maxvpn_super", "vpn_description=?", new String[]{"normal"});
    }

    public void saveCountries(Context context, JSONArray countries) {
        Preferences.saveCountriesJson(context, countries);
    }

    public boolean hasCountry(String code) {
        // The code is upper-cased before matching, so lower-case input still finds rows stored in
        // upper case.
        return hasRows(getReadableDatabase().rawQuery("select " + "countryShort" + " from server_maxvpn_super where " + "countryShort" + " = ?", new String[]{code.toUpperCase()}));
    }

    public VpnServer getRandomServer() {
        // Excludes four country codes and lets SQLite pick one remaining row at random; when no
        // row is left, readFirstServer gives null.
        Cursor cursor = getReadableDatabase().rawQuery("select * " + " from server_maxvpn_super where " + "countryShort" + " != 'SG' and " + "countryShort" + " != 'JP' and " + "countryShort" + " != 'US' and " + "countryShort" + " != 'FR' " + "order by random() " + "limit 1", null);
        return readFirstServer(cursor);
    }

    public VpnServer getRandomServerIn(String code) {
        if (code == null || code.isEmpty()) {
            return getRandomServer();
        }
        // The code is matched exactly as passed.
        Cursor cursor = getReadableDatabase().rawQuery("select * " + "from server_maxvpn_super where " + "countryShort" + " = ? " + "order by random() " + "limit 1", new String[]{code});
        return readFirstServer(cursor);
    }

    public long countServers() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "server_maxvpn_super");
    }

    public boolean hasCountryServer(String code) {
        // Same test as hasCountry; the random order and limit 1 only cap the result at one row.
        return hasRows(getReadableDatabase().rawQuery("select * " + "from server_maxvpn_super where " + "countryShort" + " = ? " + "order by random() " + "limit 1", new String[]{code.toUpperCase()}));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "server_maxvpn_super");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists server_maxvpn_super");
    }
}
