package com.bradaza.hydraclient.util;

import com.b.a.a.a_2;
import com.b.a.a.f;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerFetcher {
    private static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void fetchIpInfo(f handler) {
        fetchJson("http://ip-api.com/json", handler);
    }

    public static void fetchJson(String url, f handler) {
        a_2 client = new a_2(true, 80, 443);
        client.a(15000);
        client.a(url, handler);
        Logger.log("GET: " + url);
    }

    // Current time as yyyyMMddHHmm with the seconds replaced by "00".
    private static String buildVersionStamp() {
        String stamp = currentTimestamp().replace("-", "").replace(" ", "").replace(":", "");
        return stamp.substring(0, stamp.length() - 2) + "00";
    }

    public static void fetchFullData(f handler) {
        fetchJson("http://vpndata.example/full_data_v2.json?v=" + buildVersionStamp(), handler);
    }
}
