/*
 * Exercises ServerDatabase on Robolectric's application context. The tests cover which country
 * codes insertServer accepts, the result it returns for an IP that is already stored, that
 * deleteNormalServers leaves vip rows in place, and how getAllowedRegions filters the saved
 * countries. Each test inserts its own rows through server(), and the first test shows the table
 * empty after two refused inserts.
 */
package com.bradaza.hydraclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.util.ServerDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** ServerDatabase: which servers are stored, deleted and picked, and which saved regions are allowed. */
@RunWith(RobolectricTestRunner.class)
public class ServerDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ServerDatabase db = new ServerDatabase(context);

    /**
     * Builds the JSON shape that insertServer reads: only the IP and the country vary, host and
     * long name are derived from the code, and the config is a fixed Base64 string.
     */
    private static JSONObject server(String ip, String country) throws Exception {
        return new JSONObject().put("HostName", "vpn-" + country).put("IP", ip).put("CountryShort", country)
                .put("CountryLong", "Land " + country).put("OpenVPN_ConfigData_Base64", "Y2xpZW50");
    }

    @Test
    public void storesOnlyAllowedCountries() throws Exception {
        // A refused country returns -1 and leaves the table unchanged.
        assertEquals(-1, db.insertServer(server("192.0.2.1", "FR"), "normal"));
        assertEquals(-1, db.insertServer(server("192.0.2.2", "US"), "normal"));
        assertEquals(0, db.countServers());
        for (String code : new String[]{"DE", "CA", "GB", "PL"}) {
            // Each IP suffix is 10 plus the current count, so DE gets .10, CA .11, GB .12 and PL
            // .13, and no IP repeats.
            db.insertServer(server("192.0.2." + (10 + db.countServers()), code), "normal");
        }
        assertEquals(4, db.countServers());
    }

    @Test
    public void refusesKnownIp() throws Exception {
        db.insertServer(server("192.0.2.1", "DE"), "normal");
        // A row whose IP is already stored returns -69, even with a different country and type,
        // and is not added.
        assertEquals(-69, db.insertServer(server("192.0.2.1", "GB"), "vip"));
        assertEquals(1, db.countServers());
    }

    @Test
    public void deleteNormalServersKeepsVip() throws Exception {
        db.insertServer(server("192.0.2.1", "DE"), "normal");
        db.insertServer(server("192.0.2.2", "GB"), "vip");
        db.insertServer(server("192.0.2.3", "CA"), "normal");
        db.deleteNormalServers();
        assertEquals(1, db.countServers());
        // The vip GB row is the only one left, so the random pick in GB must return it.
        assertEquals("192.0.2.2", db.getRandomServerIn("GB").getIp());
    }

    @Test
    public void allowedRegionsKeepOnlyAllowedCodes() throws Exception {
        JSONArray saved = new JSONArray();
        for (String code : new String[]{"de", "fr", "GB", "us", "pl"}) {
            saved.put(new JSONObject().put("name", "Land " + code).put("code", code));
        }
        db.saveCountries(context, saved);
        List<String> codes = new ArrayList<>();
        for (ServerLocation region : db.getAllowedRegions(context)) {
            codes.add(region.getCountryCode());
        }
        // Codes come back lowercased and in the saved order, with fr and us dropped; the input GB
        // is returned as gb.
        assertEquals(List.of("de", "gb", "pl"), codes);
    }
}
