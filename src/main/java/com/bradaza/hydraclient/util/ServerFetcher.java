/*
 * Starts asynchronous HTTP GET requests that hand their JSON replies to the caller's handler. Both
 * fixed endpoints can be replaced through system properties. The full-data request carries a
 * per-minute stamp as its v query value.
 */
package com.bradaza.hydraclient.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerFetcher {
    private static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void fetchIpInfo(JsonHttpResponseHandler handler) {
        fetchJson(System.getProperty("hydraclient.ipInfoUrl", "http://ip-api.com/json"), handler);
    }

    public static void fetchJson(String url, JsonHttpResponseHandler handler) {
        // Ports 80 and 443 are given for HTTP and HTTPS, and the timeout is 15,000 ms, which is 15
        // seconds.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        client.setTimeout(15000);
        client.get(url, handler);
        Logger.log("GET: " + url);
    }

    // Current time as yyyyMMddHHmm with the seconds replaced by "00".
    private static String buildVersionStamp() {
        String stamp = currentTimestamp().replace("-", "").replace(" ", "").replace(":", "");
        // Removing the separators leaves 14 digits; dropping the last two and appending 00 keeps
        // the length fixed.
        return stamp.substring(0, stamp.length() - 2) + "00";
    }

    public static void fetchFullData(JsonHttpResponseHandler handler) {
        // Requests made within the same minute send the same v value.
        fetchJson(System.getProperty("hydraclient.fullDataUrl", "http://vpndata.example/full_data_v2.json") + "?v=" + buildVersionStamp(), handler);
    }
}
