/*
 * Runs the main screen of a VPN client with two ways to connect: an OpenVPN profile built from a
 * server record, or a Hydra SDK session tagged "m_ui". Server records come from a local
 * ServerDatabase, filled on startup from a bundled backup asset and a remote fetch. Because
 * usesHydraSdk() returns false, connect clicks reach connectToCountry's OpenVPN branch. Status
 * broadcasts from the OpenVPN service and Hydra callbacks feed setConnectionState, setVpnStatus
 * and updateConnectionUi, which redraw the button, ripple and location text. Shared flags
 * (connecting, connectInProgress, fallbackMode, retryCount, paused) guard re-entry, drive retries
 * and block dialogs in the background, while interstitials, native ads and a remove-ads purchase
 * wrap most user actions.
 */
package com.bradaza.hydraclient.activity;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.SessionConfig;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.dns.DnsRule;
import com.anchorfree.hydrasdk.exceptions.ApiHydraException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.exceptions.NetworkRelatedException;
import com.anchorfree.hydrasdk.exceptions.VPNException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.MainApplication;
import com.bradaza.hydraclient.adapter.RegionOpenVPNAdapter;
import com.bradaza.hydraclient.adapter.WebsiteAdapter;
import com.bradaza.hydraclient.dialog.RegionChooserDialog;
import com.bradaza.hydraclient.dialog.ServerListDialog;
import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.model.VpnServer;
import com.bradaza.hydraclient.util.ActionHelper;
import com.bradaza.hydraclient.util.ByteFormatter;
import com.bradaza.hydraclient.util.Logger;
import com.bradaza.hydraclient.util.Preferences;
import com.bradaza.hydraclient.util.ServerDatabase;
import com.bradaza.hydraclient.util.ServerFetcher;
import com.skyfishjy.library.RippleBackground;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.n;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both selection callbacks: a region picked from the OpenVPN list arrives in
 * onRegionSelected and goes to connectToCountry, while a Hydra Country arrives in
 * onCountrySelected and goes through the Hydra state check before connect().
 */
public class Main2Activity extends AppCompatActivity
        implements RegionOpenVPNAdapter.OnRegionSelectedListener, RegionChooserDialog.CountrySelectListener {

    @BindView(R.id.tb_main)
    protected Toolbar toolbar;
    @BindView(R.id.iv_current_country_flag)
    ImageView ivCurrentCountryFlag;
    @BindView(R.id.tv_current_country_name)
    TextView tvCurrentCountryName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_location_info)
    TextView tvLocationInfo;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.bt_connect)
    TextView btConnect;
    @BindView(R.id.bannerLarge)
    AdView banner;
    @BindView(R.id.bt_remove_ads)
    View btRemoveAds;
    @BindView(R.id.btUseNewProtocol)
    View btUseNewProtocol;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rippleView)
    RippleBackground rippleView;
    @BindView(R.id.parent_connect)
    View parentConnect;
    @BindView(R.id.clAds)
    View clAds;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.flOpenWeb2)
    View flOpenWeb;

    /**
     * Target location for the Hydra path. updateConnectionUi and connect replace a null or
     * empty-code value with the default ServerLocation(this), so readers after those calls can
     * rely on it being non-null.
     */
    ServerLocation selectedCountry;
    /**
     * True only while a Hydra session start is waiting for its callback. Together with connecting
     * it makes connect() and connectToCountry() return at once, so a second tap cannot start a
     * parallel attempt.
     */
    boolean connectInProgress = false;
    boolean loginInProgress = false;
    /**
     * Starts true and is only cleared in onResume. Dialog-showing methods check it so no dialog is
     * built while the activity is not in the foreground.
     */
    public boolean paused = true;
    /**
     * Set true by a successful Hydra connect and false by a failed connect or a completed
     * disconnect.
     */
    boolean hydraConnected = false;
    /**
     * Minimum gap between interstitials: 45 * 1000 = 45000 ms, compared in shouldShowInterstitial
     * with the time saved by Preferences.saveLastAdmobTime.
     */
    long adIntervalMillis = 45 * 1000;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling refresh: each run redraws the Hydra state, reads remaining traffic and
     * posts itself again 10 * 1000 = 10000 ms later on the main looper. It keeps running until
     * stopStatusUpdates or onDestroy removes it from handler.
     */
    final Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            updateConnectionUi();
            updateRemainingTraffic();
            handler.postDelayed(statusUpdater, 10 * 1000);
        }
    };
    /**
     * Last state applied by setConnectionState (1 disconnected, 2 connecting, 3 connected). It
     * starts at 0, so the first call of setConnectionState never hits the early return.
     */
    int connectionState;
    ServerDatabase serverDb;
    Dialog disconnectDialog;
    /**
     * Created in setupBilling. queryPurchases and the promotion dialog use it only after that.
     */
    com.android.billingclient.api.b_2 billingClient;
    /**
     * First SKU detail returned for "remove_ads_super". showPromotionDialog passes it to the
     * purchase flow, so it stays null until queryPurchases gets a success with a non-empty list.
     */
    j skuDetails;

    /**
     * Profile built by importVpnConfig from pendingServer. onActivityResult hands it on when
     * request 70 returns RESULT_OK.
     */
    private de.blinkt.openvpn.a_2 vpnProfile;
    /**
     * Static, so it is shared by every instance of this activity. It is set when binding completes
     * and cleared when the service connection drops; stopVpn touches it only when it is non-null.
     */
    private static OpenVPNService vpnService;
    /**
     * Bound in onResume and unbound in onPause when serviceBound shows that the bind succeeded.
     */
    private ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            vpnService = ((OpenVPNService.a_2) binder).a();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };
    private BroadcastReceiver vpnStatusReceiver;
    /**
     * True only after a LEVEL_CONNECTED status. The timeout timer reads it to decide whether the
     * attempt failed.
     */
    private boolean vpnRunning = false;
    private boolean serverSelected;
    /**
     * At most one timer is live: startVpn cancels the old one before creating a new one, and
     * LEVEL_CONNECTED, resetConnectionState and onBackPressed cancel it.
     */
    private CountDownTimer vpnTimeoutTimer;
    private boolean serviceBound = false;
    /**
     * OpenVPN attempt flag. connectToCountry sets it before choosing a server, status broadcasts
     * set it while the VPN runs, and the success log, cancel dialogs and the Hydra-stop retry
     * clear it. While true, connect() and connectToCountry() do nothing.
     */
    private boolean connecting = false;
    /**
     * Static record of the server being connected. requestVpnPermission sets it to pendingServer
     * and resetConnectionState sets it back to null.
     */
    public static VpnServer connectedServer;
    /**
     * Server chosen for the next OpenVPN attempt, set by connectToCountry or by onActivityResult
     * request 9321. importVpnConfig reads its Base64 config, and setVpnStatus shows its IP and
     * country.
     */
    private VpnServer pendingServer = null;

    /**
     * Filled asynchronously by the native ad loader in loadAds. The dialog builders only use
     * native layouts once it holds at least one ad.
     */
    private List<com.google.android.gms.ads.formats.j> nativeAds;
    /**
     * Last country code passed to connectToCountry. Null or empty means a random server. The
     * timeout timer, the NOPROCESS handler and handleError reuse it to retry the same country.
     */
    private String requestedCountry = "";
    /**
     * Only these eight keys are read from each VIP section in saveVipServers; entries under any
     * other country key of those sections are not stored.
     */
    private List<String> countryCodes = Arrays.asList("US", "FR", "DE", "CA", "GB", "PL", "KR", "SG");
    /**
     * Lowercase codes that have a same-named string resource, looked up with getIdentifier, for
     * example "fr" gives R.string fr. A code outside this list falls back to the API's own country
     * name in loadIpInfo, and connect() skips setting a name and flag for it.
     */
    private ArrayList<String> localizedCountryCodes = new ArrayList<>(
            Arrays.asList("de", "no", "ru", "hk", "jp", "dk", "fr",
                    "ua", "br", "se", "sg", "gb", "id", "ie", "us",
                    "ca", "ch", "in", "mx", "it", "es", "ar", "au",
                    "cz", "ro", "nl", "tr", "ae", "sa", "vn"));
    /**
     * Counts consecutive Hydra connect failures. The failure callback in connect() allows one
     * automatic retry, then resets it to 0 and falls back to OpenVPN.
     */
    int retryCount = 0;
    /**
     * Starts true. While true, connect() and connectToCountry() take the OpenVPN branch. It is
     * cleared when an OpenVPN log reports SUCCESS or when a Hydra country is picked, and set again
     * by network errors, unknown API errors and repeated Hydra failures.
     */
    boolean fallbackMode = true;

    /**
     * Hydra country list. loadCountries fills it on the UI thread; an empty list forces the
     * OpenVPN branch in connectToCountry.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * Keeps overlapping loadCountries calls from firing duplicate requests; it is reset in both
     * Hydra callbacks.
     */
    private boolean loadingCountries = false;

    /**
     * Fetches the device's public IP details and shows them. From the JSON it reads countryCode,
     * country and query (the IP). For a listed code such as "DE" the name comes from the localized
     * string resource "de"; any other code shows the raw "country" text.
     */
    private void loadIpInfo() {
        ServerFetcher.fetchIpInfo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String countryCode = response.optString("countryCode", "");
                String country = !localizedCountryCodes.contains(countryCode.toLowerCase()) ? response.optString("country", "") : getString(getResources().getIdentifier(
                        response.optString("countryCode", "").toLowerCase(), "string", getPackageName()));
                tvLocationInfo.setText(String.format(getString(R.string.you_are_at), country));
                tvIp.setVisibility(View.VISIBLE);
                tvIp.setText(response.optString("query", ""));
                String countryName = response.optString("country", "");
                // The new-protocol button is hidden for code "SA", any code containing "UAE", or a
                // country name containing "ARAB" ignoring case. Otherwise it is shown only when
                // the Hydra SDK is logged in; when it is not, the button's visibility is left as
                // it was.
                if (countryCode.equals("SA") || countryCode.contains("UAE") || countryName.toUpperCase().contains("Arab".toUpperCase())) {
                    btUseNewProtocol.setVisibility(View.GONE);
                } else {
                    if (HydraSdk.isLoggedIn()) {
                        btUseNewProtocol.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the post-connect dialog, and only while in the foreground. When an interstitial is
     * due, the dialog is built in the ad's c() callback, which first reloads the ad, so the user
     * sees the ad and then the dialog. Otherwise the same choice of rating prompt or plain message
     * is made at once, using a native-ad layout when ads are loaded.
     */
    private void showConnectedDialog() {
        if (paused) {
            return;
        }
        if (shouldShowInterstitial()) {
            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                @Override
                public void c() {
                    super.c();
                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                    androidx.appcompat.app.AlertDialog.Builder builder;
                    // The rating prompt appears from the second counted connection onward until
                    // the user answers yes or never. For example, count 2 and undecided gives the
                    // prompt; count 1 gives the plain message.
                    if (Preferences.getConnectedCount(Main2Activity.this) >= 2 && !Preferences.isRateDecided(Main2Activity.this)) {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this)
                                .setTitle(R.string.vpn_connected)
                                .setMessage(R.string.rate_description)
                                .setPositiveButton(R.string.yes, (di, w) -> onRateYesWithAd(di, w))
                                .setNeutralButton(R.string.later, Main2Activity::ignoreLater)
                                .setNegativeButton(R.string.never, (di, w) -> onRateNeverWithAd(di, w))
                                .setCancelable(true);

                    } else {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this)
                                .setTitle(R.string.vpn_connected)
                                .setMessage(R.string.vpn_connected_description)
                                .setPositiveButton(R.string.ok, (di, w) -> Main2Activity.ignoreOk(di, w));
                    }
                    builder.show();
                }
            });
            // The timestamp is saved before b() shows the ad, so the 45-second window in
            // shouldShowInterstitial starts from this display.
            Preferences.saveLastAdmobTime(Main2Activity.this);
            ((MainApplication) getApplication()).getInterstitialAd().b();
            ((MainApplication) getApplication()).logEvent("show_inter_after_connected");
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder;
        if (Preferences.getConnectedCount(this) >= 2 && !Preferences.isRateDecided(this)) {
            DialogInterface.OnClickListener neverListener;
            if (nativeAds != null && !nativeAds.isEmpty()) {
                builder = buildAdDialog(R.layout.dialog_base, R.string.vpn_connected, R.string.rate_description)
                        .setPositiveButton(R.string.yes, (di, w) -> onRateYesWithAd(di, w))
                        .setNeutralButton(R.string.later, Main2Activity::ignoreDismiss);
                neverListener = (di, w) -> onRateNeverWithAd(di, w);
            } else {
                builder = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this)
                        .setTitle(R.string.vpn_connected)
                        .setMessage(R.string.rate_description)
                        .setPositiveButton(R.string.yes, (di, w) -> onRateYes(di, w))
                        .setNeutralButton(R.string.later, Main2Activity::ignoreLaterNoAd);
                neverListener = (di, w) -> onRateNever(di, w);
            }
            // The never button and setCancelable(true) are added after either branch. This also
            // overrides the setCancelable(false) that buildAdDialog sets, so both rating variants
            // can be dismissed by back. The plain ad variant below stays non-cancelable.
            builder.setNegativeButton(R.string.never, neverListener)
                    .setCancelable(true);
        } else {
            if (nativeAds != null && !nativeAds.isEmpty()) {
                builder = buildAdDialog(R.layout.dialog_base, R.string.vpn_connected, R.string.vpn_connected_description)
                        .setPositiveButton(R.string.ok, (di, w) -> Main2Activity.ignoreLater(di, w));
            } else {
                builder = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this)
                        .setTitle(R.string.vpn_connected)
                        .setMessage(R.string.vpn_connected_description)
                        .setPositiveButton(R.string.ok, (di, w) -> Main2Activity.ignoreNever(di, w));
            }
        }
        builder.show();
    }

    /**
     * Loads banner, interstitial and native ads, and returns early for any package name containing
     * "pro". hideAds nulls banner, which makes the banner step skip. The interstitial is only
     * requested when not already loaded, and its listener here just logs. Each later show flow
     * replaces it with its own listener.
     */
    private void loadAds() {
        if (getPackageName().contains("pro")) {
            return;
        }

        if (banner != null) {
            banner.a(buildAdRequest());
            banner.setAdListener(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    super.a();
                    Logger.log("Banner On Ad Loaded");
                }

                @Override
                public void a(int errorCode) {
                    super.a(errorCode);
                    Logger.log("Banner Ad Failed To Load: " + errorCode);
                }
            });
        }

        if (((MainApplication) getApplication()).getInterstitialAd() != null && !((MainApplication) getApplication()).getInterstitialAd().isLoaded()) {
            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    super.a();
                    Logger.log("Popup On Ad Loaded");
                }

                @Override
                public void a(int errorCode) {
                    super.a(errorCode);
                    Logger.log("Popup Ad Failed To Load: " + errorCode);
                }
            });
            ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
        }

        // The list is replaced before the request, so ads delivered by the loader callback are
        // added to the new list that randomNativeAd and buildAdDialog read.
        if (nativeAds == null || nativeAds.isEmpty()) {
            nativeAds = new ArrayList<>();
            new com.google.android.gms.ads.b_2.a_2(this, getString(R.string.admob_native_id))
                    .a(new com.google.android.gms.ads.formats.j.a_2() {
                        @Override
                        public void a(com.google.android.gms.ads.formats.j nativeAd) {
                            nativeAds.add(nativeAd);
                        }
                    })
                    .a(new com.google.android.gms.ads.a_2() {
                        @Override
                        public void a() {
                            super.a();
                            Logger.log("Native Loaded");
                        }

                        @Override
                        public void a(int errorCode) {
                            super.a(errorCode);
                            Logger.log("Native failed");
                        }
                    })
                    .a()
                    .a(buildAdRequest(), 2);
        }
    }

    /**
     * Builds a fresh request on every call, with the same fixed set of test device identifiers, so
     * every banner, interstitial and native load shares one configuration.
     */
    private com.google.android.gms.ads.AdRequest buildAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("23DE488E8B6A930F22C7C78709C36AF6")
                .addTestDevice("AA28EA19482A57E95665FD710E5E9B96")
                .addTestDevice("23DE488E8B6A930F22C7C78709C36AF6")
                .addTestDevice("241E0605AA5B4204188BFBDB7336B973")
                .addTestDevice("047ABE612516ECF99831E99835068459")
                .build();
    }

    /**
     * All three conditions must hold: an interstitial object exists, it has finished loading, and
     * strictly more than adIntervalMillis has passed. For example, an ad shown 30 s ago gives
     * 30000 > 45000, so false; after 50 s, 50000 > 45000 gives true.
     */
    private boolean shouldShowInterstitial() {
        return ((MainApplication) getApplication()).getInterstitialAd() != null
                && ((MainApplication) getApplication()).getInterstitialAd().isLoaded()
                && System.currentTimeMillis() - Preferences.getLastAdmobTime(this) > adIntervalMillis;
    }

    /**
     * Null counts as empty, so connectToCountry takes the OpenVPN branch whenever the Hydra list
     * has not been loaded.
     */
    private boolean isCountryListEmpty() {
        return countries == null || countries.isEmpty();
    }

    /**
     * Requests the Hydra country list once. It returns if a request is in flight or the list is
     * already filled, and only calls the SDK when logged in.
     */
    private void loadCountries() {
        if (loadingCountries) {
            return;
        }

        if (countries != null && !countries.isEmpty()) {
            return;
        }

        loadingCountries = true;
        if (HydraSdk.isLoggedIn()) {
            HydraSdk.countries(new com.anchorfree.hydrasdk.callbacks.Callback<List<Country>>() {
                @Override
                public void failure(HydraException error) {
                    loadingCountries = false;
                }

                @Override
                public void success(List<Country> result) {
                    // The result is copied on the UI thread. Clearing the existing list in place
                    // keeps the same instance, so a reference taken earlier through getCountries
                    // sees the new contents.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countries != null) {
                                countries.clear();
                            } else {
                                countries = new ArrayList<>();
                            }
                            countries.addAll(result);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("AutoListCountrySize:" + countries.size() + "\n");
                            // Sums per-country server counts for the log only; for example two
                            // countries with 3 and 5 servers log "TotalServer: 8".
                            int totalServer = 0;
                            for (Country country : result) {
                                stringBuilder.append(country.getCountry() + ":" + country.getServers() + "\n");
                                totalServer += country.getServers();
                            }
                            Logger.log(stringBuilder + "TotalServer: " + totalServer);
                            loadingCountries = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks one loaded native ad uniformly at random, or returns null when none have arrived yet.
     */
    private com.google.android.gms.ads.formats.j randomNativeAd() {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return null;
        }
        return nativeAds.get(new Random().nextInt(nativeAds.size()));
    }

    /**
     * Confirms cancelling an attempt. The positive button clears connecting, ends the Hydra
     * session with disconnect() and stops OpenVPN with stopVpn(). When an interstitial is due, all
     * of that waits for the ad's c() callback, which also reloads the ad.
     */
    private void showCancelDialog() {
        if (paused) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.title_cancel)
                .setMessage(R.string.cancel_connection_query)
                .setPositiveButton(R.string.cancel_connection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldShowInterstitial()) {
                            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void c() {
                                    super.c();
                                    connecting = false;
                                    disconnect();
                                    stopVpn();
                                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                }
                            });
                            Preferences.saveLastAdmobTime(Main2Activity.this);
                            ((MainApplication) getApplication()).getInterstitialAd().b();
                        } else {
                            connecting = false;
                            disconnect();
                            stopVpn();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (di, w) -> ignoreCancel(di, w))
                .show();
    }

    /**
     * Same cancel-and-tear-down confirmation as showCancelDialog, followed by starting
     * HydraActivity with NEW_TASK, CLEAR_TASK and CLEAR_TOP and finishing this activity. Back
     * therefore cannot return to this screen. In the ad path the switch happens only after the ad
     * closes, and the ad is not reloaded.
     */
    private void showCancelAndOpenHydra() {
        if (paused) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.title_cancel)
                .setMessage(R.string.cancel_connection_query)
                .setPositiveButton(R.string.cancel_connection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldShowInterstitial()) {
                            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                @Override
                                public void c() {
                                    super.c();
                                    connecting = false;
                                    disconnect();
                                    stopVpn();
                                    Intent i = new Intent(Main2Activity.this, HydraActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            Preferences.saveLastAdmobTime(Main2Activity.this);
                            ((MainApplication) getApplication()).getInterstitialAd().b();
                        } else {
                            connecting = false;
                            disconnect();
                            stopVpn();
                            Intent i = new Intent(Main2Activity.this, HydraActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, (di, w) -> ignoreOk(di, w))
                .show();
    }

    /**
     * Builds the billing client with onPurchasesUpdated as its purchase listener and starts its
     * connection. Response code 0 leads to queryPurchases, which decides whether ads load; any
     * other code loads ads at once.
     */
    private void setupBilling() {
        billingClient = com.android.billingclient.api.b_2.a(this)
                .a((responseCode, purchases) -> onPurchasesUpdated(responseCode, purchases))
                .a()
        ;
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a() {
                Logger.log("BILLING | onBillingServiceDisconnected | DISCONNECTED");
            }

            @Override
            public void a(int responseCode) {
                if (responseCode == 0) {
                    Logger.log("BILLING | startConnection | RESULT OK");
                    // The BillingClient is ready. You can query purchases here.
                    queryPurchases();
                } else {
                    Logger.log("BILLING | startConnection | RESULT: " + responseCode);
                    loadAds();
                }
            }
        });
    }

    /**
     * Checks whether the remove-ads item is owned. Pro builds return before anything, so no ads
     * are loaded for them here. The SKU-details query and the purchase query are separate
     * asynchronous calls with no ordering between them.
     */
    private void queryPurchases() {
        if (((MainApplication) getApplication()).isProVersion()) {
            return;
        }

        if (billingClient.a()) {
            // Asks for details of the single "remove_ads_super" item of type "inapp", the same id
            // matched in the purchase list below.
            k skuDetailsParams = k.c()
                    .a(new ArrayList<>(Arrays.asList("remove_ads_super")))
                    .a("inapp")
                    .a();
            billingClient.a(skuDetailsParams, new l() {
                @Override
                public void a(int responseCode, List<j> skuDetailsList) {
                    if (responseCode == 0) {
                        for (j skuDetail : skuDetailsList) {
                            Logger.log("SkuDetail: " + skuDetail.c());
                        }
                        if (skuDetailsList.size() > 0) {
                            skuDetails = skuDetailsList.get(0);
                        }
                    } else {
                        Logger.log("Can't querySkuDetailsAsync, responseCode:" + responseCode);
                    }
                }
            });

            billingClient.a("inapp", new h() {
                @Override
                public void a(int responseCode, List<g> purchasesList) {
                    if (responseCode == 0) {
                        boolean isPurchased = false;

                        // A purchase whose a() equals "remove_ads_super" ignoring case counts as
                        // owned. Any other result loads ads, including an empty list or a failed
                        // query. The remove-ads button is only revealed after a successful query
                        // found nothing.
                        if (purchasesList != null && !purchasesList.isEmpty()) {
                            for (g purchase : purchasesList) {
                                Logger.log("SkuHistory: " + purchase.a() + ":" + purchase.b());
                                if (purchase.a().equalsIgnoreCase("remove_ads_super")) {
                                    isPurchased = true;
                                }
                            }
                        }

                        if (!isPurchased) {
                            loadAds();
                            btRemoveAds.setVisibility(View.VISIBLE);
                        } else {
                            hideAds();
                        }
                    } else {
                        loadAds();
                    }
                }
            });
        } else {
            // When the client is not ready, neither query runs and this path loads no ads.
            Logger.log("Billing Client not ready");
        }
    }

    /**
     * Removes the ad container's children and drops the banner reference, so onPause, onResume and
     * loadAds skip banner calls later. The open-website entry is shown where the ads were.
     */
    private void hideAds() {
        rlAds.removeAllViews();
        banner = null;
        btRemoveAds.setVisibility(View.GONE);
        clAds.setVisibility(View.GONE);
        flOpenWeb.setVisibility(View.VISIBLE);
    }

    /**
     * Offers the remove-ads purchase. The call-to-action button starts the billing flow with
     * skuDetails and closes the dialog; the outcome arrives later in onPurchasesUpdated. The
     * window width is set to match the parent after show().
     */
    private void showPromotionDialog() {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_promotion);
        d.findViewById(R.id.tvCallToActionPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.android.billingclient.api.e billingFlowParams = com.android.billingclient.api.e.i()
                        .a(skuDetails)
                        .a();
                billingClient.a(Main2Activity.this, billingFlowParams);
                d.dismiss();
            }
        });
        d.show();
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Non-cancelable, so neither back nor an outside tap closes it; the caller must dismiss it, as
     * disconnect's callbacks and onCountrySelected's listeners do.
     */
    private Dialog createDisconnectingDialog() {
        Dialog dialog = new Dialog(Main2Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disconnecting);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reads the bundled asset backup/serverbackup.json line by line into one string and parses it
     * as a JSON array. Lines are joined without separators. Any read or parse error is only
     * logged, and the method then returns an empty array.
     */
    private JSONArray loadBackupServers() {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = getAssets().open("backup/serverbackup.json");
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String temp;
            do {
                temp = br.readLine();
                stringBuilder.append(temp);
            } while (temp != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing errors are logged and swallowed, so a failed close never stops the parse
            // below.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return new JSONArray(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Delegates to the same static check used by onConnectClick and onResume.
     */
    private boolean isVpnRunning() {
        return n.a();
    }

    /**
     * Calls the library stop with this context. Then, only when the bound service and its e() are
     * non-null, it also calls a(false) on that object. Before binding completes, only the first
     * step happens.
     */
    private void stopVpn() {
        de.blinkt.openvpn.core.k.b(this);
        if(vpnService != null && vpnService.e()  != null) {
            vpnService.e().a(false);
        }
    }

    /**
     * Shows the connecting state before importing, so the UI changes even if import fails. On
     * success it replaces any running timeout timer and asks for VPN permission. On failure it
     * returns to state 1 with an error toast.
     */
    private void startVpn() {
        setConnectionState(2);
        if (importVpnConfig()) {
            cancelVpnTimeoutTimer();
            vpnTimeoutTimer = createVpnTimeoutTimer();
            vpnTimeoutTimer.start();
            requestVpnPermission();
        } else {
            setConnectionState(1);
            Toast.makeText(this, getString(R.string.app_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns pendingServer into a registered VPN profile and returns whether that worked. The
     * server's config string is Base64-decoded, parsed from a reader, given the server's long
     * country name in field g, and added through the profile manager's a(). Decode and parse
     * errors return false. pendingServer must be set beforehand, as connectToCountry and
     * onActivityResult do.
     */
    private boolean importVpnConfig() {
        byte[] decodedConfig;
        try {
            decodedConfig = Base64.decode(pendingServer.getOpenVpnConfig(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        de.blinkt.openvpn.core.b_2 cp = new de.blinkt.openvpn.core.b_2();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(decodedConfig));
        try {
            cp.a(isr);

            vpnProfile = cp.a();
            vpnProfile.g = pendingServer.getCountryLong();

            de.blinkt.openvpn.core.k pl = de.blinkt.openvpn.core.k.a(this);
            pl.a(vpnProfile);
            return true;
        } catch (IOException | de.blinkt.openvpn.core.b_2.a_2 e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Timeout for one OpenVPN attempt: preference seconds * 1000 ms, ticking each 1000 ms for
     * logging. For example, 20 s gives 20000 ms and 20 ticks. When it ends without a
     * LEVEL_CONNECTED status, it logs a timeout event, stops the VPN and, 300 ms later, calls
     * connectToCountry with the same requestedCountry.
     */
    private CountDownTimer createVpnTimeoutTimer() {
        return new CountDownTimer(
                Preferences.getConnectTimeoutSeconds(Main2Activity.this) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.log("TimeUtilFinish: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (!vpnRunning) {
                    ((MainApplication) getApplication()).logEvent("open_vpn_timeout");
                    stopVpn();
                    new Handler().postDelayed(() -> reconnect(), 300);
                }
            }

            private void reconnect() {
                connectToCountry(requestedCountry);
            }
        };
    }

    private void cancelVpnTimeoutTimer() {
        if (vpnTimeoutTimer != null) {
            vpnTimeoutTimer.cancel();
            vpnTimeoutTimer = null;
        }
    }

    /**
     * Publishes pendingServer as connectedServer, then asks for the system VPN consent. A non-null
     * intent from VpnService.prepare means consent is needed, and it is launched with request code
     * 70. A null intent means consent already exists, so onActivityResult is called directly with
     * RESULT_OK and takes the same path as a user approval. A missing consent activity is reported
     * through the status call instead.
     */
    private void requestVpnPermission() {
        connectedServer = pendingServer;
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            n.a("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    n.b_2.LEVEL_WAITING_FOR_USER_INPUT);
            try
            {
                startActivityForResult(intent, 70);
            } catch (ActivityNotFoundException ane)
            {
                n.a(R.string.no_vpn_support_image);
            }
        }
        else
        {
            onActivityResult(70, Activity.RESULT_OK, null);
        }
    }

    /**
     * Puts the OpenVPN side back to disconnected: clears vpnRunning, cancels the timeout, sets
     * state 1 and drops connectedServer.
     */
    private void resetConnectionState() {
        vpnRunning = false;
        cancelVpnTimeoutTimer();
        setConnectionState(1);
        connectedServer = null;
    }

    /**
     * Opens the server database and fills it twice. A background thread copies the bundled backup
     * servers while the full data is fetched from the network. The three failure overloads only
     * log and record an event, so the database keeps whatever the backup thread stored. On
     * success, parsing and inserting run on another new thread so the callback is not blocked.
     */
    private void loadServerList() {
        serverDb = new ServerDatabase(Main2Activity.this);
        new Thread(() -> saveBackupServers()).start();

        ServerFetcher.fetchFullData(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.log("prepareServerList - " + throwable.toString());
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Failed");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.log("prepareServerList - " + throwable.toString());
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Failed");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.log("prepareServerList - " + throwable.toString());
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Failed");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Success");
                new Thread(() -> {
                    long t1 = System.currentTimeMillis();

                    // VIP Server
                    JSONObject backupServers = response.optJSONObject("backupVpn");
                    saveVipServers(backupServers, "vip");

                    JSONObject vipServers = response.optJSONObject("vipVPN");
                    saveVipServers(vipServers, "vip");

                    JSONObject superVipServers = response.optJSONObject("superVipVpn");
                    saveVipServers(superVipServers, "vip");

                    JSONObject vpnServers = response.optJSONObject("vpn");
                    saveServersByType(vpnServers, "normal");
                    Logger.log("TimeSaveDB End= " + (System.currentTimeMillis() - t1) + " ; DBCount = " + serverDb.countServers());

                    JSONArray countries = response.optJSONArray("country");
                    saveCountries(countries);
                }).start();
            }
        });
    }

    /**
     * Deletes the "normal" rows and inserts every bundled backup entry with type "vip". Each
     * insert's IP and result code are logged.
     */
    private void saveBackupServers() {
        JSONArray backupServers = loadBackupServers();
        serverDb.deleteNormalServers();
        for (int i = 0; i < backupServers.length(); i++) {
            JSONObject jsonObject = backupServers.optJSONObject(i);
            long res = serverDb.insertServer(jsonObject, "vip");
            Logger.log("Saving: " + jsonObject.optString("IP") + " ; Result = " + res);
        }
    }

    /**
     * Shared builder for the native-ad dialog. A null contentResid hides the text view. The ad
     * view is shown and filled only when native ads exist. The builder comes back titled and
     * non-cancelable, and callers add their buttons or override cancelable.
     */
    private androidx.appcompat.app.AlertDialog.Builder buildAdDialog(int layoutId, int title, Integer contentResid) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(Main2Activity.this);
        View view = LayoutInflater.from(Main2Activity.this)
                .inflate(layoutId, null);
        TextView tvContent = view.findViewById(R.id.tvContent);
        if (contentResid != null) {
            tvContent.setText(contentResid);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        dialog.setView(view);

        UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
        if (nativeAds == null || nativeAds.isEmpty()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            com.google.android.gms.ads.formats.j nativeAd = randomNativeAd();
            if (nativeAd != null) {
                populateNativeAdView(nativeAd, adView);
            }
        }
        dialog.setTitle(title);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Called once the purchase has been handled. It ignores both arguments, clears the app-level
     * interstitial, hides the ads and confirms with a long toast.
     */
    private void onPurchaseFinished(int responseCode, String purchaseToken) {
        ((MainApplication) getApplication()).setInterstitialAd(null);
        hideAds();
        Toast.makeText(Main2Activity.this, getString(R.string.ads_removed), Toast.LENGTH_LONG).show();
    }

    /**
     * Reacts only to a success code with a non-empty list, and uses just the first purchase. Its
     * b() value goes to billingClient.a, whose callback calls onPurchaseFinished whatever response
     * code it reports.
     */
    private void onPurchasesUpdated(int responseCode, List<g> purchases) {
        if (responseCode == 0
                && purchases != null && !purchases.isEmpty()) {
            g purchase = purchases.get(0);
            billingClient.a(purchase.b(), (com.android.billingclient.api.f) (consumeResponseCode, purchaseToken) -> onPurchaseFinished(consumeResponseCode, purchaseToken));
        }
    }

    /**
     * One listener serves both buttons of the open-website dialog, told apart by view id. Close
     * dismisses; Go opens the typed address.
     */
    private void onOpenWebClick(Dialog d, EditText etWeb, CheckBox cbSave, View v) {
        if (v.getId() == R.id.btClose) {
            d.dismiss();
        } else if (v.getId() == R.id.btGo) {
            openWebUrl(etWeb.getText().toString(), d, cbSave.isChecked());
        }
    }

    /**
     * Handles each status broadcast from the OpenVPN service. While the VPN runs, the "status"
     * extra is turned into a level and applied, and connecting stays true until the last log
     * contains "SUCCESS". At that point connecting and fallbackMode are cleared and a success
     * event is logged.
     */
    private void onVpnStatusChanged(Context context, Intent intent) {
        if(isVpnRunning()) {
            setVpnStatus(n.b_2.valueOf(intent.getStringExtra("status")));
            String lastLog = n.a(getApplicationContext());
            connecting = true;
            if (lastLog.contains("SUCCESS")) {
                lastLog = "Connected";
                ((MainApplication) getApplication()).logEvent("open_vpn_success");
                connecting = false;
                fallbackMode = false;
            }
            Logger.log("LastLog: " + lastLog + "; isConnecting = " + connecting);
        }
        // On NOPROCESS it waits 1 s and checks again, so a short gap does not count as a stop. The
        // receiver runs on the main thread, so the UI is blocked for that second. If the VPN is
        // still down, the UI is reset. If an attempt was in progress, a failure is logged, OpenVPN
        // is stopped, and a Hydra "m_ui" listener is registered whose completion clears both flags
        // and retries requestedCountry.
        if (intent.getStringExtra("detailstatus").equals("NOPROCESS")) {
            try {
                TimeUnit.SECONDS.sleep(1);
                if (!n.a()) {
                    resetConnectionState();
                    Logger.log("LastLog prepareStopVPN: " + getString(R.string.notifcation_title_notconnect) + "; isConnecting = " + connecting);
                    if (connecting) {
                        ((MainApplication) getApplication()).logEvent("open_vpn_failed");
                        stopVpn();
                        setConnectionListener(new com.anchorfree.hydrasdk.a.c_2() {
                            @Override
                            public void a() {
                                connectInProgress = false;
                                connecting = false;
                                connectToCountry(requestedCountry);
                            }

                            @Override
                            public void a(HydraException error) {

                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No-op button handler. An AlertDialog closes itself after a button press, so nothing else is
     * needed; the other empty ignore* handlers work the same way.
     */
    private static void ignoreOk(DialogInterface dialogInterface, int i) {
    }

    /**
     * Binds one native ad to the inflated ad view. The headline is always set. A missing
     * call-to-action or advertiser is made INVISIBLE, which keeps its space, while a missing icon
     * is removed with GONE. setNativeAd runs last, after every asset view has been registered and
     * filled.
     */
    private void populateNativeAdView(com.google.android.gms.ads.formats.j nativeAd,
                                      UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Whenever the media view's children change, the parent's scale type is set to
        // CENTER_CROP, but only when that parent is an ImageView.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent != null && parent instanceof ImageView) {
                    ((ImageView) parent).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent != null && parent instanceof ImageView) {
                    ((ImageView) parent).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());

        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.e());
        }

        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
        }

        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);
    }

    /**
     * Maps an OpenVPN level to UI state. LEVEL_CONNECTED sets state 3, stops the timeout and shows
     * pendingServer's IP and country. It also shows the connected dialog in the foreground.
     * LEVEL_NOTCONNECTED only resets the button text. Any other level counts as still connecting:
     * state 2 and vpnRunning false.
     */
    private void setVpnStatus(n.b_2 status) {
        switch (status) {
            case LEVEL_CONNECTED:
                Logger.log("changeServerStatus status = LEVEL_CONNECTED");
                vpnRunning = true;
                setConnectionState(3);
                cancelVpnTimeoutTimer();

                if (!paused) {
                    showConnectedDialog();
                }

                btConnect.setText(R.string.stop);
                if (pendingServer != null) {
                    tvIp.setVisibility(View.VISIBLE);
                    tvIp.setText(pendingServer.getIp());
                    tvLocationInfo.setText(String.format(getString(R.string.you_are_at), pendingServer.getCountryLong()));
                }
                break;
            case LEVEL_NOTCONNECTED:
                Logger.log("changeServerStatus status = LEVEL_NOTCONNECTED");
                btConnect.setText(R.string.go);
                break;
            default:
                Logger.log("changeServerStatus status = " + status.name());
                vpnRunning = false;
                setConnectionState(2);
                break;
        }
    }

    private void openWebUrl(String address, Dialog d, boolean saveAddress) {
        address = ActionHelper.lowerCaseHost(address);

        if (Patterns.WEB_URL.matcher(address).matches()) {
            if (saveAddress) {
                Preferences.addWebAddress(this, address);
            }

            try {
                if (!address.startsWith("http://") && !address.startsWith("https://"))
                    address = "http://" + address;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException nf) {

            }

            d.dismiss();
        } else {
            showToast(getString(R.string.invalid_address));
        }
    }

    /**
     * Passes the fetched country array to the database together with a context.
     */
    private void saveCountries(JSONArray countries) {
        serverDb.saveCountries(Main2Activity.this, countries);
    }

    /**
     * Stores every array under every key of the given section with the given type. The NewApi
     * suppression covers Iterator.forEachRemaining, a Java 8 default method. A null section is
     * skipped.
     */
    @SuppressLint("NewApi")
    private void saveServersByType(JSONObject jsonObject, String type) {
        if (jsonObject == null) return;
        jsonObject.keys().forEachRemaining(new Consumer<String>() {
            @Override
            public void accept(String key) {
                if (jsonObject.has(key)) {
                    JSONArray servers = jsonObject.optJSONArray(key);
                    if (servers != null && servers.length() > 0) {
                        for (int i = 0; i < servers.length(); i++) {
                            JSONObject server = servers.optJSONObject(i);
                            serverDb.insertServer(server, type);
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles only the connecting visuals: true hides the IP and starts the ripple, false stops
     * and hides the ripple and resets the button background. The text color is set the same way in
     * both cases.
     */
    private void setConnectingUi(boolean connecting) {
        if (connecting) {
            tvIp.setVisibility(View.GONE);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.startRippleAnimation();
        } else {
            rippleView.stopRippleAnimation();
            rippleView.setVisibility(View.INVISIBLE);
            btConnect.setBackgroundResource(R.drawable.bg_shadow);
        }
        btConnect.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.primary_dark));
    }

    /**
     * Returns true for every editor action, so the keyboard event is always consumed, but only
     * IME_ACTION_GO opens the address.
     */
    private boolean onWebEditorAction(EditText etWeb, Dialog d, CheckBox cbSave, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            openWebUrl(etWeb.getText().toString(), d, cbSave.isChecked());
        }
        return true;
    }

    // States: 1 = disconnected, 2 = connecting, 3 = connected
    private void setConnectionState(int newState) {
        Logger.log("ShowLoading status = " + newState);
        if (newState == 2) {
            btConnect.setText(R.string.stop);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.startRippleAnimation();
        }

        ServerLocation loc = requestedCountry == null || requestedCountry.isEmpty() ? new ServerLocation(this) : new ServerLocation(requestedCountry, this);
        tvLocationInfo.setText(newState == 1 ? getString(R.string.disconnected) : String.format(getString(R.string.connecting_to), loc.getName()));
        if (connectionState == newState) return;
        connectionState = newState;

        if (newState == 2) {
            tvIp.setVisibility(View.GONE);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.startRippleAnimation();
            btConnect.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.primary_dark));
            btConnect.setText(R.string.stop);
        } else {
            rippleView.stopRippleAnimation();
            rippleView.setVisibility(View.INVISIBLE);
            btConnect.setBackgroundResource(R.drawable.bg_shadow);
            btConnect.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.primary_dark));
        }
    }

    private static void ignoreCancel(DialogInterface dialogInterface, int i) {
    }

    /**
     * Reads only the eight country keys in countryCodes and inserts every server in their arrays
     * with the given type; a null section is skipped.
     */
    private void saveVipServers(JSONObject jsonObject, String type) {
        if (jsonObject == null) return;
        for (String key : countryCodes) {
            if (jsonObject.has(key)) {
                JSONArray servers = jsonObject.optJSONArray(key);
                if (servers != null && servers.length() > 0) {
                    for (int i = 0; i < servers.length(); i++) {
                        JSONObject server = servers.optJSONObject(i);
                        serverDb.insertServer(server, type);
                    }
                }
            }
        }
    }

    private static void ignoreLater(DialogInterface dialogInterface, int i) {
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private static void ignoreNever(DialogInterface dialogInterface, int i) {
    }

    /**
     * Starts a connection to a country, or to a random server when the code is null or empty. The
     * OpenVPN branch is taken when fallbackMode is set, usesHydraSdk() is false, or the Hydra
     * country list is empty. Because usesHydraSdk() returns false, that branch runs whenever the
     * guard lets the call through. It stores requestedCountry, picks pendingServer, updates the
     * flag and name, and then starts the VPN. If a VPN is already running, it only stops it.
     */
    private void connectToCountry(String countryCode) {
        if (connecting || connectInProgress) {
            return;
        }
        if (fallbackMode || !usesHydraSdk() || isCountryListEmpty() || (countryCode != null && countryCode.equalsIgnoreCase("KR") && countryCode.equalsIgnoreCase("PL"))) {
            connecting = true;
            VpnServer server;
            if (countryCode == null || countryCode.isEmpty()) {
                server = getRandomServer();
            } else {
                server = findServerForCountry(countryCode);
            }
            requestedCountry = countryCode;
            if (server != null) {
                serverSelected = true;
                pendingServer = server;
                String countryName = pendingServer.getCountryShort().toLowerCase();
                // Android resource names must be valid Java identifiers and "do" is a reserved
                // word, so the flag drawable for that code is looked up as "dom".
                if (countryName.equals("do")) {
                    countryName = "dom";
                }
                tvCurrentCountryName.setText(server.getCountryLong());
                ivCurrentCountryFlag.setImageResource(getResources().getIdentifier(countryName, "drawable", getPackageName()));
                if (isVpnRunning()) {
                    stopVpn();
                } else {
                    startVpn();
                }
            }
        } else {
            if (countryCode != null && !countryCode.isEmpty()) {
                // Hydra branch: the code, or the default location when it is empty, becomes
                // selectedCountry, and connect() does the rest.
                selectedCountry = new ServerLocation(countryCode, this);
            } else {
                selectedCountry = new ServerLocation(this);
            }
            connect();
        }

    }

    private void onRateNeverWithAd(DialogInterface dialog, int i) {
        Preferences.setRateDecided(Main2Activity.this);
    }

    private static void ignoreDismiss(DialogInterface dialogInterface, int i) {
    }

    private void onRateYesWithAd(DialogInterface dialog, int i) {
        Preferences.setRateDecided(Main2Activity.this);
        ActionHelper.rateApp(Main2Activity.this);
    }

    private void onRateNever(DialogInterface dialog, int i) {
        Preferences.setRateDecided(Main2Activity.this);
    }

    private static void ignoreLaterNoAd(DialogInterface dialogInterface, int i) {
    }

    private void onRateYes(DialogInterface dialog, int i) {
        Preferences.setRateDecided(Main2Activity.this);
        ActionHelper.rateApp(Main2Activity.this);
    }

    /**
     * Returns a fixed false. Because of this, onConnectClick, connect and showCountryChooser take
     * their OpenVPN branches, and connectToCountry's first condition is always met.
     */
    private boolean usesHydraSdk() {
        return false;
    }

    /**
     * Logs a "positive_user" event with the count once the app has been opened three or more
     * times, for example on the third open.
     */
    private void trackOpenCount() {
        int count = Preferences.getOpenCount(Main2Activity.this);
        Logger.log("OpenAppCount = " + count);
        if (count >= 3) {
            Bundle params = new Bundle();
            params.putInt("open_count", count);
            ((MainApplication) getApplication()).logEvent("positive_user", params);
        }
    }

    /**
     * Same rule for successful Hydra connects: from the third one on, a "positive_connection"
     * event carries the count, narrowed to int.
     */
    private void trackConnectSuccess() {
        int successCount = (int) Preferences.getConnectedCount(Main2Activity.this);
        Logger.log("ConnectSuccessCount = " + successCount);
        if (successCount >= 3) {
            Bundle params = new Bundle();
            params.putInt("success_count", successCount);
            ((MainApplication) getApplication()).logEvent("positive_connection", params);
        }
    }

    /**
     * Runs after ButterKnife binding because it writes to bound views. It sets a fixed version
     * label and loads the background through Glide with center-crop and full disk caching. It also
     * hides the remove-ads button for "pro" packages.
     */
    private void setupUi() {
        tvVersion.setText("2.1");

        ImageView ivBg = findViewById(R.id.ivBg);
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.test_bg)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(ivBg);

        if (getPackageName().contains("pro")) {
            btRemoveAds.setVisibility(View.GONE);
        }
    }

    private void showNoInternetDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_description)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Opens the region picker. The Hydra dialog gets the loaded country list. Otherwise the
     * allowed regions come from the database, and when that list is empty, from
     * ServerDatabase.allowedCountryCodes, before being shown in ServerListDialog.
     */
    private void showCountryChooser() {
        if (usesHydraSdk()) {
            new RegionChooserDialog(this).showWithRegions(countries);
        } else {
            List<ServerLocation> allowedRegions = serverDb.getAllowedRegions(Main2Activity.this);
            if (allowedRegions == null || allowedRegions.isEmpty()) {
                for (String code : ServerDatabase.allowedCountryCodes) {
                    allowedRegions.add(new ServerLocation(code, this));
                }
            }
            ServerListDialog listDialog = new ServerListDialog(Main2Activity.this);
            listDialog.show(allowedRegions);
        }
    }

    /**
     * Logs in anonymously. On success it loads the Hydra countries and refreshes the IP info; on
     * failure it only clears the flag and logs.
     */
    private void loginToHydra() {
        loginInProgress = true;
        HydraSdk.login(com.anchorfree.hydrasdk.api.AuthMethod.anonymous(), new com.anchorfree.hydrasdk.callbacks.Callback<User>() {
            @Override
            public void success(User user) {
                loginInProgress = false;
                Logger.log("Login Success");
                loadCountries();
                loadIpInfo();
            }

            @Override
            public void failure(HydraException e) {
                loginInProgress = false;
                Logger.log("Login Failed");
            }
        });
    }

    /**
     * Turns the Hydra state into a yes or no. A failed state query is reported as success(false),
     * so callers only implement the success path.
     */
    protected void checkConnected(final com.anchorfree.hydrasdk.callbacks.Callback<Boolean> callback) {
        HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {
                callback.success(false);
            }

            @Override
            public void success(VPNState state) {
                callback.success(state == VPNState.CONNECTED);
            }
        });
    }

    /**
     * Registers the listener through HydraSdk.a with tag "m_ui", the same call and tag
     * disconnect() uses, so its a() runs when that call completes.
     */
    protected void setConnectionListener(com.anchorfree.hydrasdk.a.c_2 listener) {
        HydraSdk.a("m_ui", listener);
    }

    @Override
    public void onCountrySelected(Country country) {
        selectedCountry = new ServerLocation(country.getCountry(), Main2Activity.this);
        Bundle params = new Bundle();
        params.putString("country", selectedCountry.getName());
        ((MainApplication) getApplication()).logEvent("select_country", params);

        fallbackMode = false;
        updateConnectionUi();

        HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {

            }

            @Override
            public void success(VPNState state) {
                retryCount = 0;
                if (state == VPNState.CONNECTED) {
                    tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                    Dialog dialog = createDisconnectingDialog();
                    dialog.show();
                    setConnectionListener(new com.anchorfree.hydrasdk.a.c_2() {
                        @Override
                        public void a() {
                            connect();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void a(HydraException error) {
                            selectedCountry = new ServerLocation(Main2Activity.this);
                            connect();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (state == VPNState.CONNECTING_VPN
                        || state == VPNState.CONNECTING_CREDENTIALS
                        || state == VPNState.CONNECTING_PERMISSIONS) {
                    tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                    Dialog dialog = createDisconnectingDialog();
                    dialog.show();
                    setConnectionListener(new com.anchorfree.hydrasdk.a.c_2() {
                        @Override
                        public void a() {
                            connect();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void a(HydraException error) {
                            selectedCountry = new ServerLocation(Main2Activity.this);
                            connect();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (state == VPNState.IDLE) {
                    connect();
                }
            }
        });
    }

    @Override
    public void onRegionSelected(ServerLocation selectedRegion) {
        connectToCountry(selectedRegion.getCountryCode());
    }

    protected void showShortToast(final String message) {
        Toast.makeText(Main2Activity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a Hydra error into feedback and recovery. A network error shows a toast and sets
     * fallbackMode. VPNException codes -7, -5, 181 and 191 get specific messages; any other code
     * gets a generic one. API content TRAFFIC_EXCEED and NOT_AUTHORIZED show messages. Any other
     * content sets fallbackMode and reconnects requestedCountry through OpenVPN without a toast.
     * Other error types do nothing.
     */
    public void handleError(Throwable e) {
        if (e instanceof NetworkRelatedException) {
            showShortToast("Check internet connection");
            Bundle params = new Bundle();
            // The reason is sent with underscores, as "Internet_connection".
            params.putString("reason", "Internet connection".replace(" ", "_"));
            ((MainApplication) getApplication()).logEvent("failed_reason", params);

            fallbackMode = true;
        } else if (e instanceof VPNException) {
            Bundle params = new Bundle();
            params.putString("reason", "VPNException" + ((VPNException) e).getCode());
            ((MainApplication) getApplication()).logEvent("failed_reason", params);

            VPNException ve = (VPNException) e;
            String message = null;
            switch (ve.getCode()) {
                case -7:
                    message = "User canceled to grant vpn permissions";
                    break;
                case -5:
                    message = "User revoked vpn permissions";
                    break;
                case 181:
                    message = "Connection with vpn service was lost";
                    break;
                case 191:
                    message = "Client traffic exceeded";
                    break;
                default:
                    message = "Error in VPN Service";
            }
            showShortToast(message);
        } else if (e instanceof ApiHydraException) {
            Bundle params = new Bundle();
            params.putString("reason", "ApiHydraException" + ((ApiHydraException) e).getContent());
            ((MainApplication) getApplication()).logEvent("failed_reason", params);
            ApiHydraException apiHydraException = (ApiHydraException) e;
            String message = null;
            switch (apiHydraException.getContent()) {
                case "TRAFFIC_EXCEED":
                    message = "Server unavailable";
                    break;
                case "NOT_AUTHORIZED":
                    message = "User unauthorized";
                    break;
                default:
                    fallbackMode = true;
                    connectToCountry(requestedCountry);
                    return;
            }
            showShortToast(message);
        }
    }

    /**
     * Replaces the list reference itself, unlike loadCountries, which refills the existing list in
     * place.
     */
    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    /**
     * Looks for a server in three steps: a random database server for the upper-cased code, then a
     * random bundled entry whose CountryShort matches ignoring case, then any random bundled
     * entry. For example, "jp" missing from the database with two JP backup entries returns one of
     * those two. A null code skips the database step, and since no entry matches it, a random
     * entry comes back.
     */
    public VpnServer findServerForCountry(String countryCode) {
        if (countryCode != null) {
            VpnServer server = serverDb.getRandomServerIn(countryCode.toUpperCase());
            if (server != null) {
                return server;
            }
        }
        JSONArray backupServers = loadBackupServers();
        List<JSONObject> selectedServers = new ArrayList<>();
        for (int i = 0; i < backupServers.length(); i++) {
            JSONObject jsonObject = backupServers.optJSONObject(i);
            if (jsonObject.optString("CountryShort", "")
                    .equalsIgnoreCase(countryCode)) {
                selectedServers.add(jsonObject);
            }
        }
        JSONObject jsonObject = selectedServers.size() > 0 ? selectedServers.get(new Random().nextInt(selectedServers.size())) : backupServers.optJSONObject(new Random().nextInt(backupServers.length()));
        return new VpnServer(jsonObject);
    }

    /**
     * Sends the user to the app's rating page.
     */
    @OnClick
    void feedback() {
        ActionHelper.rateApp(Main2Activity.this);
    }

    /**
     * Starts a connection, doing nothing while another is in progress. While usesHydraSdk() is
     * false or fallbackMode is set, it connects a random OpenVPN server. Otherwise it stops
     * OpenVPN, makes sure selectedCountry is set, marks the attempt in progress and starts a Hydra
     * session with tag "m_ui", the chosen country, an app list and a DNS bypass rule.
     */
    protected void connect() {
        if (connecting || connectInProgress) {
            return;
        }
        if (!usesHydraSdk() || fallbackMode) {
            connectToCountry(null);
        } else {
            stopVpn();
            if (selectedCountry == null || selectedCountry.getCountryCode().isEmpty()) {
                selectedCountry = new ServerLocation(Main2Activity.this);
            }
            final String countryCode = selectedCountry.getCountryCode();
            setConnectingUi(true);
            connectInProgress = true;
            btConnect.setText(R.string.stop);
            final com.anchorfree.hydrasdk.callbacks.Callback<ServerCredentials> callback = new com.anchorfree.hydrasdk.callbacks.Callback<ServerCredentials>() {
                @Override
                public void success(ServerCredentials credentials) {
                    // On success the counters and events are updated first, then the periodic
                    // status refresh starts. The first server's country and address are shown.
                    Preferences.incrementConnected(Main2Activity.this);
                    trackConnectSuccess();
                    setConnectingUi(false);
                    startStatusUpdates();
                    connectInProgress = false;
                    hydraConnected = true;

                    if (credentials != null && credentials.getServers() != null && !credentials.getServers().isEmpty()) {
                        tvLocationInfo.setText(String.format(getString(R.string.you_are_at), credentials.getServers().get(0).getCountry()));
                        tvIp.setVisibility(View.VISIBLE);
                        tvIp.setText(credentials.getServers().get(0).getAddress());
                    }

                    // When no country was chosen, the name and flag come from the first server's
                    // country, but only for codes in localizedCountryCodes; other codes keep the
                    // default location.
                    if (selectedCountry == null || selectedCountry.getCountryCode().isEmpty()) {
                        selectedCountry = new ServerLocation(Main2Activity.this);
                        if (credentials != null && credentials.getServers() != null && credentials.getServers().size() > 0) {
                            // Use the localized name and flag when the server country has resources
                            String countryCode = credentials.getServers().get(0).getCountry();
                            if (localizedCountryCodes.contains(countryCode.toLowerCase())) {
                                selectedCountry.setName(getString(getResources().getIdentifier(
                                        countryCode.toLowerCase(), "string",
                                        getPackageName())));
                                ivCurrentCountryFlag.setImageResource(getResources().getIdentifier(
                                        countryCode.toLowerCase(), "drawable",
                                        getPackageName()));
                            }
                        }
                    }

                    updateConnectionUi();
                    loadIpInfo();
                    showConnectedDialog();
                    Bundle params = new Bundle();
                    params.putString("connect_result", "connect_success");
                    params.putString("country", selectedCountry.getName());
                    ((MainApplication) getApplication()).logEvent("connect_result", params);
                }

                @Override
                public void failure(HydraException error) {
                    connectInProgress = false;
                    hydraConnected = false;
                    updateConnectionUi();
                    handleError(error);

                    // The first failure retries at once, with retryCount 1. The second, with
                    // retryCount 2, resets the counter, sets fallbackMode and connects over
                    // OpenVPN. It uses the selected code only if the database has servers for it,
                    // otherwise a random server.
                    retryCount++;
                    if (retryCount <= 1) {
                        connect();
                    } else {
                        ((MainApplication) getApplication()).logEvent("connect_result_failed_must_reset");
                        retryCount = 0;
                        fallbackMode = true;
                        connectToCountry(selectedCountry == null || selectedCountry.getCountryCode() == null || selectedCountry.getCountryCode().isEmpty() || !serverDb.hasCountryServer(selectedCountry.getCountryCode()) ? null : selectedCountry.getCountryCode());
                    }

                    Bundle params = new Bundle();
                    params.putString("connect_result", "connect_failed");
                    if (selectedCountry != null) {
                        params.putString("country", selectedCountry.getName());
                    }
                    ((MainApplication) getApplication()).logEvent("connect_result", params);
                }
            };

            tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
            // DNS for domains matching "*wtfismyip.com" uses the bypass rule. The session's app
            // list is the user's saved entries plus the store and Google services packages added
            // here.
            List<String> domains = new LinkedList<>();
            domains.add("*wtfismyip.com");

            List<String> appsToExcept = Preferences.getExceptApps(Main2Activity.this);
            appsToExcept.add("com.android.vending");
            appsToExcept.add("com.google.android.ext.services");
            appsToExcept.add("com.google.android.gsf");
            appsToExcept.add("com.google.android.gms");
            appsToExcept.add("com.google.android.gms.ads");
            HydraSdk.a(new SessionConfig.a_2().b("m_ui")
                    .c(countryCode)
                    .a(appsToExcept)
                    .a(DnsRule.Builder.bypass()
                            .fromDomains(domains))
                    .b(), callback);
        }
    }

    /**
     * Ends the Hydra "m_ui" session, with a blocking dialog only while in the foreground. On
     * success it clears hydraConnected, refreshes the UI and IP info and shows a toast. On failure
     * it only refreshes. The dialog field is cleared only when the callback dismisses it in the
     * foreground.
     */
    protected void disconnect() {
        ((MainApplication) getApplication()).logEvent("action_disconnect");
        if (!paused) {
            disconnectDialog = createDisconnectingDialog();
            disconnectDialog.show();
        }
        HydraSdk.a("m_ui", new com.anchorfree.hydrasdk.a.c_2() {
            @Override
            public void a() {
                hydraConnected = false;
                updateConnectionUi();
                loadIpInfo();
                if (!paused && disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                    disconnectDialog = null;
                }
                Toast.makeText(Main2Activity.this, R.string.disconnected, Toast.LENGTH_LONG).show();
            }

            @Override
            public void a(HydraException error) {
                updateConnectionUi();
                if (!paused && disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                    disconnectDialog = null;
                }
            }
        });
    }

    /**
     * Redraws the Hydra state. The country label and flag come from selectedCountry, which is
     * replaced with the default when null. The current VPNState then decides the button text,
     * whether it is enabled, the location text and the ripple. States not listed, or a failed
     * query, leave the UI as it is.
     */
    protected void updateConnectionUi() {
        if (selectedCountry == null) selectedCountry = new ServerLocation(this);
        if (selectedCountry != null && !selectedCountry.getCountryCode().isEmpty()) {
            tvCurrentCountryName.setText(selectedCountry.getName());
            ivCurrentCountryFlag.setImageResource(selectedCountry.getFlagRes());
        }
        HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {

            }

            @Override
            public void success(VPNState state) {
                switch (state) {
                    case PAUSED: {
                        btConnect.setEnabled(false);
                        btConnect.setText(R.string.paused);
                        tvLocationInfo.setText(R.string.paused);
                        break;
                    }
                    case IDLE: {
                        btConnect.setEnabled(true);
                        btConnect.setText(R.string.go);
                        tvLocationInfo.setText(R.string.disconnected);
                        setConnectingUi(false);
                        break;
                    }
                    case CONNECTED: {
                        btConnect.setEnabled(true);
                        btConnect.setText(R.string.stop);
                        tvLocationInfo.setText(String.format(getString(R.string.you_are_at), selectedCountry.getName()));
                        break;
                    }
                    case CONNECTING_VPN:
                    case CONNECTING_CREDENTIALS:
                    case CONNECTING_PERMISSIONS: {
                        btConnect.setEnabled(false);
                        btConnect.setText(R.string.stop);
                        tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                        setConnectingUi(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removing any pending run before posting keeps a single refresh chain, even when this is
     * called repeatedly by onResume and connect().
     */
    protected void startStatusUpdates() {
        stopStatusUpdates();
        handler.post(statusUpdater);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 70) {
                de.blinkt.openvpn.core.m.a(vpnProfile, getBaseContext());
            } else if (requestCode == 9321) {
                VpnServer server = data.getParcelableExtra(VpnServer.class.getCanonicalName());
                serverSelected = true;
                pendingServer = server;
                String countryName = pendingServer.getCountryShort().toLowerCase();
                if (countryName.equals("do")) {
                    countryName = "dom";
                }
                tvCurrentCountryName.setText(pendingServer.getCountryLong());
                ivCurrentCountryFlag.setImageResource(getResources().getIdentifier(countryName, "drawable", getPackageName()));
                if (isVpnRunning()) {
                    stopVpn();
                } else {
                    startVpn();
                }
            }
        } else if (requestCode == 70) {
            setConnectionState(1);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            cancelVpnTimeoutTimer();
            super.onBackPressed();
        }
    }

    @OnClick
    void onConnectClick() {
        if (n.a()) {
            showCancelDialog();
            return;
        }
        if (!ActionHelper.isNetworkAvailable(this)) {
            showNoInternetDialog();
        } else if (!usesHydraSdk()) {
            ((MainApplication) getApplication()).logEvent("connect_open_vpn");

            if (shouldShowInterstitial()) {
                ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void c() {
                        super.c();
                        connectToCountry(null);
                        ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                    }
                });
                Preferences.saveLastAdmobTime(Main2Activity.this);
                ((MainApplication) getApplication()).getInterstitialAd().b();
            } else {
                connectToCountry(null);
            }
        } else {
            if (connectInProgress) {
                showCancelDialog();
            } else {
                HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
                    @Override
                    public void failure(HydraException error) {

                    }

                    @Override
                    public void success(VPNState state) {
                        switch (state) {
                            case IDLE: {
                                if (shouldShowInterstitial()) {
                                    ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                        @Override
                                        public void c() {
                                            super.c();
                                            connect();
                                            retryCount = 0;
                                            ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                        }
                                    });
                                    Preferences.saveLastAdmobTime(Main2Activity.this);
                                    ((MainApplication) getApplication()).getInterstitialAd().b();
                                } else {
                                    retryCount = 0;
                                    connect();
                                }
                                break;
                            }
                            case PAUSED: {
                                if (shouldShowInterstitial()) {
                                    ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                        @Override
                                        public void c() {
                                            super.c();
                                            connect();
                                            ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                        }
                                    });
                                    Preferences.saveLastAdmobTime(Main2Activity.this);
                                    ((MainApplication) getApplication()).getInterstitialAd().b();
                                } else {
                                    connect();
                                }
                                break;
                            }
                            case CONNECTED:
                            case CONNECTING_VPN: {
                                showCancelDialog();
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        ButterKnife.bind(this);
        setupUi();
        if (!HydraSdk.isLoggedIn()) {
            loginToHydra();
        } else {
            loadCountries();
        }

        Preferences.incrementOpenCount(Main2Activity.this);
        trackOpenCount();
        setupBilling();
        vpnStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onVpnStatusChanged(context, intent);
            }
        };
        registerReceiver(vpnStatusReceiver, new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));
        loadServerList();
        if (((MainApplication) getApplication()).isProVersion()) {
            btRemoveAds.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(statusUpdater);
        unregisterReceiver(vpnStatusReceiver);
        Preferences.clearSavedRegions(Main2Activity.this);
    }

    @OnClick
    void onIpCheckClick() {
        ((MainApplication) getApplication()).logEvent("check_ip");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.whatismyip.com/"));
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @OnClick
    void onMenuClick() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick
    void onNewProtocolClick() {
        if (n.b()) {
            showCancelAndOpenHydra();
        } else {
            Intent i = new Intent(this, HydraActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.b();
        }

        paused = true;
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (serviceBound) {
            serviceBound = false;
            unbindService(vpnServiceConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (banner != null) {
            banner.a();
        }
        loadIpInfo();
        checkConnected(new com.anchorfree.hydrasdk.callbacks.Callback<Boolean>() {
            @Override
            public void failure(HydraException error) {

            }

            @Override
            public void success(Boolean result) {
                if (result) {
                    startStatusUpdates();
                }
                loadIpInfo();
            }
        });

        Intent vpnIntent = new Intent(this, OpenVPNService.class);
        vpnIntent.setAction("de.blinkt.openvpn.START_SERVICE");
        serviceBound = bindService(vpnIntent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
        if (n.a()) {
            btConnect.setText(R.string.stop);
        }
    }

    /**
     * Besides stopping the chain, it redraws the Hydra state once so the UI is current after the
     * refresh ends.
     */
    protected void stopStatusUpdates() {
        handler.removeCallbacks(statusUpdater);
        updateConnectionUi();
    }

    @OnClick
    void policy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://developer.example/privacy-policy/"));
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Logs Hydra traffic as used and limit in megabytes, or UNLIMITED. It runs every 10 s through
     * statusUpdater. Each failure refreshes the UI and goes through handleError, so its toasts and
     * fallbacks can repeat.
     */
    protected void updateRemainingTraffic() {
        HydraSdk.a(new com.anchorfree.hydrasdk.callbacks.Callback<RemainingTraffic>() {
            @Override
            public void success(RemainingTraffic remainingTraffic) {
                String remainingTrafficString;

                if (remainingTraffic.isUnlimited()) {
                    remainingTrafficString = "RemainTraffic: UNLIMITED";
                } else {
                    String usedMb = ByteFormatter.formatMegabytes(remainingTraffic.getTrafficUsed()) + "Mb";
                    String limitMb = ByteFormatter.formatMegabytes(remainingTraffic.getTrafficLimit()) + "Mb";
                    remainingTrafficString = "RemainTraffic: " + usedMb + "/" + limitMb;
                }
                Logger.log(remainingTrafficString);
            }

            @Override
            public void failure(HydraException error) {
                updateConnectionUi();
                handleError(error);
            }
        });
    }

    public List<Country> getCountries() {
        return countries;
    }

    @OnClick
    void removeAds() {
        showPromotionDialog();
    }

    /**
     * Returns a random database server when the database has any rows, otherwise a random entry
     * from the bundled backup list.
     */
    public VpnServer getRandomServer() {

        if (serverDb.countServers() > 0) {
            return serverDb.getRandomServer();
        }

        JSONArray backupServers = loadBackupServers();
        JSONObject jsonObject = backupServers.optJSONObject(new Random().nextInt(backupServers.length()));
        return new VpnServer(jsonObject);
    }

    @OnClick
    void selectCountry() {
        if (!ActionHelper.isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        if (shouldShowInterstitial()) {
            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                @Override
                public void c() {
                    super.c();
                    showCountryChooser();
                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                }
            });
            Preferences.saveLastAdmobTime(Main2Activity.this);
            ((MainApplication) getApplication()).getInterstitialAd().b();
        } else {
            showCountryChooser();
        }
    }

    @OnClick
    void setDisallowApps() {
        Intent i = new Intent(this, ExceptAppActivity.class);
        startActivity(i);
    }

    @OnClick
    void shareApp() {
        ActionHelper.shareText(Main2Activity.this, "https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    @OnClick
    void showDialogOpenWeb() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_open_web);

        EditText etWeb = d.findViewById(R.id.etWeb);
        CheckBox cbSave = d.findViewById(R.id.cbSave);
        RecyclerView rvSites = d.findViewById(R.id.rvSites);
        rvSites.setLayoutManager(new LinearLayoutManager(this));
        etWeb.setOnEditorActionListener((v, actionId, event) -> onWebEditorAction(etWeb, d, cbSave, v, actionId, event));
        rvSites.setAdapter(new WebsiteAdapter(Preferences.getWebAddresses(this), new WebsiteAdapter.OnWebsiteActionListener() {
            @Override
            public void onWebsiteClicked(String website) {
                openWebUrl(website, d, cbSave.isChecked());
            }

            @Override
            public void onWebsiteRemoved(String website) {
                Preferences.removeWebAddress(Main2Activity.this, website);
            }
        }));
        View.OnClickListener listener = v -> onOpenWebClick(d, etWeb, cbSave, v);
        d.findViewById(R.id.btClose).setOnClickListener(listener);
        d.findViewById(R.id.btGo).setOnClickListener(listener);

        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);

        d.show();

        d.getWindow().setLayout((int) (0.9 * ActionHelper.getScreenWidth(this)), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick
    void showListApp() {
        ((MainApplication) getApplication()).logEvent("open_app");
        Intent intent = new Intent(this, ListAppActivity.class);
        startActivity(intent);
    }

    @OnClick
    void speedTest() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://fast.com/"));
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
