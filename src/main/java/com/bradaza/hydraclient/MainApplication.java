/*
 * Sets up app-wide services and settings. onCreate gets the analytics instance, configures the
 * Hydra SDK from the stored server settings, and creates the interstitial object.
 * saveServerSettings writes or clears the host and carrier id in the shared preferences file, then
 * re-runs initHydraSdk so the SDK uses the new values. getInterstitialAd returns nothing when the
 * package name marks a pro build.
 */
package com.bradaza.hydraclient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.anchorfree.hydrasdk.HydraSDKConfig;
import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.ClientInfo;
import com.anchorfree.hydrasdk.vpnservice.connectivity.NotificationConfig;
import com.google.android.gms.ads.g;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.klmobile.maxvpnpro.R;

public class MainApplication extends MultiDexApplication
{
    g interstitialAd;

    private FirebaseAnalytics analytics;

    private void createNotificationChannel() {
        // Channels exist only from Android O, so on older systems nothing is registered. The id
        // "vpn" must stay in step with the channelId given to NotificationConfig below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String id = "vpn";
            String name = "Sample VPN";
            String description = "VPN notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public void initHydraSdk() {

        // The channel has to exist before the SDK posts anything on channel "vpn". Otherwise
        // Android O and later drop those notifications.
        createNotificationChannel();

        // The stored server settings; the literals are the defaults when none are stored.
        SharedPreferences prefs = getPreferences();

        ClientInfo clientInfo = ClientInfo.newBuilder()
                .b(prefs.getString("com.bradaza.afvclient.STORED_HOST_KEY", "https://backend.bradaza.com"))
                .a(prefs.getString("com.bradaza.afvclient.CARRIER_ID_KEY", "YOUR_CARRIER_ID"))
                .a();

        // Channel id must match the id created in createNotificationChannel.
        NotificationConfig notification = NotificationConfig.newBuilder()
                .title(getResources().getString(R.string.app_name))
                .channelId("vpn")
                .build();

        HydraSdk.a(2);
        HydraSdk.a(this, clientInfo, notification, HydraSDKConfig.newBuilder()
                .a(true)
                .b(true)
                .c(false)
                .a());
    }

    public void setInterstitialAd(g interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void logEvent(String event) {
        // Spaces and dots become underscores, so "Connect.Click now" is logged as
        // "Connect_Click_now". Any call made before onCreate sets analytics is silently dropped.
        if(analytics != null) analytics.logEvent(event.replace(" ", "_").replace(".", "_"), new Bundle());
    }

    public void logEvent(String event, Bundle data) {
        if(analytics != null) analytics.logEvent(event.replace(" ", "_").replace(".", "_"), data);
    }

    public void saveServerSettings(String host, String carrierId) {
        SharedPreferences prefs = getPreferences();
        // A null or empty value removes the key. The next initHydraSdk then falls back to the
        // default literal.
        if(TextUtils.isEmpty(host)) prefs.edit().remove("com.bradaza.afvclient.STORED_HOST_KEY").apply();
        else prefs.edit().putString("com.bradaza.afvclient.STORED_HOST_KEY", host).apply();
        if(TextUtils.isEmpty(carrierId)) prefs.edit().remove("com.bradaza.afvclient.CARRIER_ID_KEY").apply();
        else prefs.edit().putString("com.bradaza.afvclient.CARRIER_ID_KEY", carrierId).apply();
        // Settings are read only when the SDK is set up, so without re-initialising it the saved
        // values would not take effect until the next launch.
        initHydraSdk();
    }

    public SharedPreferences getPreferences() {
        // Every preference read and write in this class goes through this one private file.
        return getSharedPreferences("BRADAZA_SHAREDPREFS", MODE_PRIVATE);
    }

    public boolean isProVersion() {
        // This is a plain substring test, so "pro" anywhere in the package name counts, even
        // inside a longer word.
        return getPackageName().contains("pro");
    }

    public g getInterstitialAd() {
        if(isProVersion()) return null; // do not show ADs in PRO version
        return interstitialAd;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Analytics is set before anything else, so logEvent calls made during the rest of startup
        // are not dropped.
        analytics = FirebaseAnalytics.getInstance(this);

        initHydraSdk();

        interstitialAd = new g(this);
        interstitialAd.a(getString(R.string.admob_inter_id));
    }
}
