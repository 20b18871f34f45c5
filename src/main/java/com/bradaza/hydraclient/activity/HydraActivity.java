/*
 * Runs the app's main VPN screen. It connects through the Hydra SDK session API, and falls back to
 * OpenVPN profiles built from server records in a local ServerDatabase or a bundled backup JSON
 * asset in four cases: the SDK is not logged in, its country list is empty, an earlier SDK attempt
 * failed, or KR or PL is requested. Connect clicks, region picks and country picks all end in
 * connect or connectToCurrent. Those two methods share the connecting, connectingInProgress and
 * connectionFailed flags, which block re-entry and choose the path. OpenVPN progress arrives as
 * status broadcasts handled by onVpnStatusChanged and is guarded by a retrying timeout timer,
 * while SDK state is polled every ten seconds to refresh the views. Around this it manages banner,
 * interstitial and native ads, a single in-app product that hides the ads, rating prompts and a
 * dialog for opening saved web addresses, all set up in onCreate, which also creates serverDb for
 * the fallback path.
 */
package com.bradaza.hydraclient.activity;

import cz.msebera.android.httpclient.Header;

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
import android.view.Gravity;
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.bradaza.hydraclient.dialog.ServerListDialog;
import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.model.VpnServer;
import com.bradaza.hydraclient.util.ActionHelper;
import com.bradaza.hydraclient.util.ServerFetcher;
import com.bradaza.hydraclient.util.ByteFormatter;
import com.bradaza.hydraclient.util.Logger;
import com.bradaza.hydraclient.util.Preferences;
import com.bradaza.hydraclient.util.ServerDatabase;
import com.bradaza.hydraclient.dialog.RegionChooserDialog;
import com.skyfishjy.library.RippleBackground;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.m;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HydraActivity extends AppCompatActivity implements RegionOpenVPNAdapter.OnRegionSelectedListener, RegionChooserDialog.CountrySelectListener {

    /**
     * Hidden by the layout until removeAdViews makes it visible, so the web-opener entry takes the
     * ad area's place once ads are gone.
     */
    @BindView(R.id.flOpenWeb2)
    View flOpenWeb;
    /**
     * Set to null by removeAdViews; loadAds, onPause and onResume each check for null before
     * touching it.
     */
    @BindView(R.id.bannerLarge)
    AdView banner;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_current_country_name)
    TextView tvCurrentCountryName;
    @BindView(R.id.iv_current_country_flag)
    ImageView ivCurrentCountryFlag;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_location_info)
    TextView tvLocationInfo;
    @BindView(R.id.bt_connect)
    TextView btConnect;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.parent_connect)
    View parentConnect;
    @BindView(R.id.rippleView)
    RippleBackground rippleView;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.clAds)
    View clAds;
    @BindView(R.id.bt_remove_ads)
    View btRemoveAds;
    @BindView(R.id.tb_main)
    protected Toolbar toolbar;
    /**
     * Last status applied by updateConnectionStatus: callers pass 1 when disconnected or failed, 2
     * while connecting and 3 on LEVEL_CONNECTED. It starts at 0, so the first call always counts
     * as a change.
     */
    int connectionStatus;
    /**
     * Native ads delivered by the loader in loadAds. It stays null until loadAds gets past its
     * early returns, and a non-empty list stops loadAds from requesting more.
     */
    private List<com.google.android.gms.ads.formats.j> nativeAds;
    /**
     * True while an SDK connect started by connectToCurrent is in flight; its success and failure
     * callbacks clear it, and connect and connectToCurrent refuse to start while it is set.
     */
    boolean connecting = false;
    boolean loggingIn = false;
    /**
     * Starts true and flips in onResume and onPause; dialogs are only built or dismissed while
     * this is false.
     */
    public boolean paused = true;
    /**
     * Shown by disconnect while the screen is visible and dismissed by disconnect's callbacks or
     * by onPause.
     */
    Dialog disconnectDialog;

    boolean connected = false;
    /**
     * Minimum gap, 45 000 ms, between interstitial attempts, measured against the time saved by
     * Preferences.saveLastAdmobTime.
     */
    long interstitialIntervalMs = 45 * 1000;
    /**
     * Bound to the main looper, so statusUpdater and the UI work it triggers run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * First product detail returned by the query in checkRemoveAdsPurchase; showPromotionDialog
     * builds its purchase flow from it.
     */
    j skuDetails;
    com.android.billingclient.api.b_2 billingClient;

    /**
     * Each run refreshes the views, logs remaining traffic and reposts itself after 10 000 ms. The
     * chain stops only when the callbacks are removed, which stopStatusUpdates and onDestroy do.
     */
    final Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            refreshUi();
            updateRemainingTraffic();
            handler.postDelayed(HydraActivity.this.statusUpdater, 10000);
        }
    };
    /**
     * Region used by the SDK path. refreshUi and connectToCurrent replace a null or empty-code
     * value with the default ServerLocation(this).
     */
    ServerLocation selectedCountry;
    /**
     * Server chosen for the OpenVPN fallback; prepareVpnProfile reads its config, so it must be
     * set before startVpnConnection runs.
     */
    private VpnServer currentServer = null;
    /**
     * Profile parsed by prepareVpnProfile and handed to m.a in onActivityResult once request 70
     * succeeds.
     */
    private de.blinkt.openvpn.a_2 vpnProfile;
    /**
     * Set only on LEVEL_CONNECTED; the timeout timer retries only while it is still false.
     */
    private boolean vpnConnected = false;
    private boolean serviceBound = false;
    /**
     * True while an OpenVPN fallback attempt is running. It blocks connect and connectToCurrent,
     * and it decides whether a NOPROCESS broadcast triggers a retry.
     */
    private boolean connectingInProgress = false;
    /**
     * SDK connect failures since the last reset; connectToCurrent's failure callback allows one
     * immediate retry before switching to the fallback.
     */
    int retryCount = 0;
    /**
     * Once true, connect and connectToCurrent take the OpenVPN fallback until onCountrySelected or
     * a successful OpenVPN status clears it.
     */
    boolean connectionFailed = false;

    /**
     * Bound in onResume and unbound in onPause; the service it yields is stored in the static
     * openVpnService that stopVpn uses.
     */
    private ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            openVpnService = ((OpenVPNService.a_2) iBinder).a();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            openVpnService = null;
        }
    };

    /**
     * Static, so it is shared by every instance of the activity; it is null before binding
     * completes and after the service disconnects.
     */
    private static OpenVPNService openVpnService;

    /**
     * Public static copy of currentServer, taken when VPN permission is requested and cleared by
     * resetConnectionState.
     */
    public static VpnServer pendingServer;
    private boolean hasServer;
    /**
     * Country code of the last fallback attempt, reused by the timeout retry, the NOPROCESS retry
     * and handleError. Null or empty means a random server.
     */
    private String lastCountryCode = "";
    /**
     * The only country keys saveServers reads from each server-list section; a key such as JP in
     * the response is skipped.
     */
    private List<String> vpnCountryCodes = Arrays.asList("US", "FR", "DE", "CA", "GB", "PL", "KR", "SG");
    private CountDownTimer timeoutTimer;
    private ServerDatabase serverDb;

    /**
     * Lowercase codes with matching string and drawable resources of the same name. Codes outside
     * this list show the country name sent by the server instead.
     */
    private ArrayList<String> flagCountryCodes = new ArrayList<>(Arrays.asList("de", "no", "ru", "hk", "jp",
            "dk", "fr", "ua", "br", "se", "sg", "gb", "id", "ie", "us", "ca", "ch", "in", "mx", "it", "es", "ar", "au", "cz", "ro", "nl", "tr",
            "ae", "sa", "vn"));
    private BroadcastReceiver statusReceiver;
    /**
     * SDK country list; loadCountries refills this same list instance rather than replacing it.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * Guards loadCountries against overlapping requests; both SDK callbacks reset it.
     */
    private boolean countriesLoading = false;

    /**
     * Fetches IP details and shows country and address. A countryCode of "DE" becomes "de", which
     * is in flagCountryCodes, so the string resource named "de" is shown; a code not in the list
     * falls back to the "country" field. The "query" field fills tvIp.
     */
    private void updateLocationInfo() {
        ServerFetcher.fetchIpInfo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String countryName = "";
                String countryCode = response.optString("countryCode", "");
                if (!flagCountryCodes.contains(countryCode.toLowerCase())) {
                    countryName = response.optString("country", "");
                } else {
                    countryName = getString(getResources()
                            .getIdentifier(response.optString("countryCode", "").
                                    toLowerCase(), "string", getPackageName()));
                }

                tvLocationInfo.setText(String.format(getString(R.string.you_are_at), countryName));
                tvIp.setVisibility(View.VISIBLE);
                tvIp.setText(response.optString("query", ""));
            }
        });
    }


    /**
     * Shows the after-connect dialog, either right away or from inside the interstitial listener's
     * c callback, which also reloads the interstitial. A connected count of 2 or more with no
     * rating decision gives the rating prompt. Holding native ads switches to the ad layout; for
     * example, count 3, undecided and two ads gives the ad dialog with yes, later and never
     * buttons.
     */
    private void showConnectedDialog() {
        if (paused) {
            return;
        }

        // Only when an interstitial is loaded and 45 s have passed; otherwise the dialog is built
        // immediately below.
        if (shouldShowInterstitial()) {
            ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                @Override
                public void c() {
                    super.c();

                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());

                    androidx.appcompat.app.AlertDialog.Builder builder = null;
                    if (Preferences.getConnectedCount(HydraActivity.this) >= 2 && !Preferences.isRateDecided(HydraActivity.this)) {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(HydraActivity.this)
                                .setTitle(R.string.vpn_connected)
                                .setMessage(R.string.rate_description)
                                .setPositiveButton(R.string.yes, (dialog, which) -> onRateYesClick(dialog, which))
                                .setNeutralButton(R.string.later, (dialog, which) -> onLaterClick(dialog, which))
                                .setNegativeButton(R.string.never, (dialog, which) -> onRateNeverClick(dialog, which))
                                .setCancelable(true);
                    } else {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(HydraActivity.this)
                                .setTitle(R.string.vpn_connected)
                                .setMessage(R.string.vpn_connected_description)
                                .setPositiveButton(R.string.ok, (dialog, which) -> onOkClick(dialog, which));
                    }
                    builder.show();
                }
            });
            // Saved before the call that follows, so the next shouldShowInterstitial check
            // measures its 45 s gap from this moment.
            Preferences.saveLastAdmobTime(this);
            ((MainApplication) getApplication()).getInterstitialAd().b();
            ((MainApplication) getApplication()).logEvent("show_inter_after_connected");
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = null;
            if (Preferences.getConnectedCount(this) >= 2 && !Preferences.isRateDecided(this)) {
                // createNativeAdDialog returns a non-cancelable builder; setCancelable(true) here
                // overrides that for the rating version only.
                if (nativeAds != null && !nativeAds.isEmpty()) {
                    builder = createNativeAdDialog(R.layout.dialog_base,
                            R.string.vpn_connected,
                            R.string.rate_description)
                            .setPositiveButton(R.string.yes, (dialog, which) -> onRateYesClick(dialog, which))
                            .setNeutralButton(R.string.later, (dialog, which) -> onCancelClick(dialog, which))
                            .setNegativeButton(R.string.never, (dialog, which) -> onRateNoClick(dialog, which))
                            .setCancelable(true);
                } else {
                    builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle(R.string.vpn_connected)
                            .setMessage(R.string.rate_description)
                            .setPositiveButton(R.string.yes, (dialog, which) -> onRateYesWithSupportClick(dialog, which))
                            .setNeutralButton(R.string.later, (dialog, which) -> onDismissClick(dialog, which))
                            .setNegativeButton(R.string.never, (dialog, which) -> onRateNeverClick(dialog, which))
                            .setCancelable(true);
                }
            } else {
                if (nativeAds != null && !nativeAds.isEmpty()) {
                    builder = createNativeAdDialog(R.layout.dialog_base,
                            R.string.vpn_connected,
                            R.string.vpn_connected_description)
                            .setPositiveButton(R.string.ok, (dialog, which) -> onNeutralClick(dialog, which));
                } else {
                    builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle(R.string.vpn_connected)
                            .setMessage(R.string.vpn_connected_description)
                            .setPositiveButton(R.string.ok, (dialog, which) -> onLaterClick(dialog, which));
                }
            }
            builder.show();
        }
    }


    /**
     * Requests the banner, the interstitial and native ads. Nothing is requested when the package
     * name contains "pro". The interstitial is only reloaded when it is not already loaded, and
     * native ads only when none are held.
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
                public void a(int i) {
                    super.a(i);
                    Logger.log("Banner Ad Failed To Load: " + i);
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
                public void a(int i) {
                    super.a(i);
                    Logger.log("Popup Ad Failed To Load: " + i);
                }
            });
            ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
        }

        if (nativeAds != null && !nativeAds.isEmpty()) {
            return;
        }

        // Assigned before the request is built so the native-ad listener below has a list to
        // append to.
        nativeAds = new ArrayList<>();
        com.google.android.gms.ads.b_2.a_2 builder = new com.google.android.gms.ads.b_2.a_2(this, getString(R.string.admob_native_id));
        builder.a(new com.google.android.gms.ads.formats.j.a_2() {
            @Override
            public void a(com.google.android.gms.ads.formats.j unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
            }
        }).a(new com.google.android.gms.ads.a_2() {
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
        }).a().a(buildAdRequest(), 2);
    }

    /**
     * Every ad load in this activity uses a request built here, with the same fixed set of test
     * device registrations.
     */
    private com.google.android.gms.ads.AdRequest buildAdRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("23DE488E8B6A930F22C7C78709C36AF6")
                .addTestDevice("AA28EA19482A57E95665FD710E5E9B96")
                .addTestDevice("23DE488E8B6A930F22C7C78709C36AF6")
                .addTestDevice("241E0605AA5B4204188BFBDB7336B973")
                .addTestDevice("047ABE612516ECF99831E99835068459").build();
    }


    /**
     * Example: last ad at 100 000 ms and now 140 000 ms gives 40 000, not above 45 000, so false;
     * at 146 000 ms it becomes true if an interstitial exists and is loaded.
     */
    private boolean shouldShowInterstitial() {
        return ((MainApplication) getApplication()).getInterstitialAd() != null
                && ((MainApplication) getApplication()).getInterstitialAd().isLoaded()
                && System.currentTimeMillis() - Preferences.getLastAdmobTime(this) > interstitialIntervalMs;
    }

    private boolean isCountryListEmpty() {
        return countries == null || countries.isEmpty();
    }

    /**
     * Loads the SDK country list once. It does nothing while a load is running or the list already
     * has entries. On success it logs each country's server count and their total; counts 3 and 5
     * log "TotalServer: 8".
     */
    private void loadCountries() {
        if (countriesLoading) {
            return;
        }

        if (countries != null && !countries.isEmpty()) {
            return;
        }

        countriesLoading = true;
        if (!com.anchorfree.hydrasdk.HydraSdk.isLoggedIn()) {
            return;
        }

        com.anchorfree.hydrasdk.HydraSdk.countries(new com.anchorfree.hydrasdk.callbacks.Callback<List<Country>>() {
            @Override
            public void failure(HydraException error) {
                countriesLoading = false;
            }

            @Override
            public void success(List<Country> countryList) {
                // Runs on the UI thread because the list is cleared and refilled in place, and
                // other UI code reads the same instance.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countries != null) {
                            countries.clear();
                        } else {
                            countries = new ArrayList<>();
                        }
                        countries.addAll(countryList);
                        StringBuilder sb = new StringBuilder();
                        sb.append("AutoListCountrySize:" + countries.size() + "\n");

                        int total = 0;
                        for (Country country : countryList) {
                            sb.append(country.getCountry() + ":" + country.getServers() + "\n");
                            total += country.getServers();
                        }
                        sb.append("TotalServer: " + total);

                        Logger.log(sb.toString());

                        countriesLoading = false;
                    }
                });
            }
        });
    }

    /**
     * Uniform random choice among the held native ads; returns null when there are none, which
     * createNativeAdDialog checks.
     */
    private com.google.android.gms.ads.formats.j pickRandomNativeAd() {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return null;
        } else {
            return nativeAds.get(new Random().nextInt(nativeAds.size()));
        }
    }

    /**
     * Confirms cancelling an attempt or connection. Confirming clears connectingInProgress, ends
     * the SDK session with disconnect and stops OpenVPN, both paths in turn. The flag is cleared
     * first because connect refuses to start while it is set and onVpnStatusChanged retries on
     * NOPROCESS only while it is set.
     */
    private void showCancelConnectionDialog() {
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
                                    connectingInProgress = false;
                                    disconnect();
                                    stopVpn();
                                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                }
                            });
                            Preferences.saveLastAdmobTime(HydraActivity.this);
                            ((MainApplication) getApplication()).getInterstitialAd().b();
                        } else {
                            connectingInProgress = false;
                            disconnect();
                            stopVpn();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> onOkClick(dialog, which))
                .show();
    }

    /**
     * Builds the billing client with consumePurchase as its purchase listener, then starts the
     * connection. Response 0 goes on to checkRemoveAdsPurchase; any other code loads ads straight
     * away.
     */
    private void setupBilling() {
        billingClient = com.android.billingclient.api.b_2.a(this)
                .a((responseCode, purchases) -> consumePurchase(responseCode, purchases))
                .a();
        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a() {
                Logger.log("BILLING | onBillingServiceDisconnected | DISCONNECTED");
            }

            @Override
            public void a(int responseCode) {
                if (responseCode == 0) {
                    Logger.log("BILLING | startConnection | RESULT OK");
                    checkRemoveAdsPurchase();
                } else {

                    Logger.log("BILLING | startConnection | RESULT: " + responseCode);
                    loadAds();
                }
            }
        });
    }

    /**
     * Skipped for the pro version. It queries details for "remove_ads_super", keeping the first
     * result in skuDetails, and queries "inapp" history. If any history entry's a() equals that
     * id, ignoring case, the ad views are removed; otherwise ads load and the remove-ads button
     * appears. A non-zero history response also loads ads.
     */
    private void checkRemoveAdsPurchase() {
        if (((MainApplication) getApplication()).isProVersion()) {
            return;
        }
        // When this is false only the log below runs, so no ads are requested from this path.
        if (billingClient.a()) {
            k params = k.c().a(new ArrayList<>(Arrays.asList("remove_ads_super"))).a("inapp").a();
            billingClient.a(params, new l() {
                @Override
                public void a(int responseCode, List<j> skuDetailsList) {
                    if (responseCode == 0) {
                        for (j skuDetails : skuDetailsList) {
                            Logger.log("SkuDetail: " + skuDetails.c());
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
                public void a(int responseCode, List<com.android.billingclient.api.g> list) {
                    if (responseCode == 0) {
                        boolean proPurchased = false;
                        if (list != null && !list.isEmpty()) {
                            for (com.android.billingclient.api.g item : list) {
                                Logger.log("SkuHistory: " + item.a() + ":" + item.b());
                                if (item.a().equalsIgnoreCase("remove_ads_super")) {
                                    proPurchased = true;
                                }
                            }
                        }

                        if (!proPurchased) {
                            loadAds();
                            btRemoveAds.setVisibility(View.VISIBLE);
                        } else {
                            removeAdViews();
                        }
                    } else {
                        loadAds();
                    }
                }
            });
        } else {
            Logger.log("Billing Client not ready");
        }
    }

    /**
     * Empties the ad container and drops the banner reference so the lifecycle calls skip it. It
     * hides the remove-ads button and the ad area, and shows the web-opener entry in their place.
     */
    private void removeAdViews() {
        rlAds.removeAllViews();
        banner = null;
        btRemoveAds.setVisibility(View.GONE);
        clAds.setVisibility(View.GONE);
        flOpenWeb.setVisibility(View.VISIBLE);
    }

    /**
     * Untitled dialog whose call-to-action starts the billing flow built from skuDetails, then
     * closes itself; the window is widened to full width after show().
     */
    private void showPromotionDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promotion);
        dialog.findViewById(R.id.tvCallToActionPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.android.billingclient.api.e billingFlowParams = com.android.billingclient.api.e.i().a(skuDetails)
                        .a();
                billingClient.a(HydraActivity.this, billingFlowParams);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Untitled, non-cancelable progress dialog; callers show it and must dismiss it themselves in
     * their callbacks.
     */
    private Dialog createDisconnectingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disconnecting);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reads the bundled asset backup/serverbackup.json line by line into one string and parses it
     * as a JSON array. An open or read failure is logged and leaves whatever text was read. A
     * parse failure returns an empty array, so callers always get a non-null array.
     */
    private JSONArray readBackupServers() {
        StringBuilder builder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        InputStream is = null;
        try {
            is = getAssets().open("backup/serverbackup.json");
            inputStreamReader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            do {
                line = bufferedReader.readLine();
                builder.append(line);
            } while (line != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (is != null) {
                    is.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONArray result = null;
        try {
            result = new JSONArray(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            result = new JSONArray();
        }
        return result;
    }

    /**
     * Callers treat this as whether the OpenVPN fallback is active: connect and onActivityResult
     * stop it instead of starting, and onVpnStatusChanged parses the status only while it is true.
     */
    private boolean isVpnServiceRunning() {
        return n.a();
    }

    /**
     * Calls the OpenVPN helper with this context first; the bound-service step runs only when
     * binding has completed and e() is non-null.
     */
    private void stopVpn() {
        de.blinkt.openvpn.core.k.b(this);

        if (openVpnService != null) {
            if (openVpnService.e() != null) {
                openVpnService.e().a(false);
            }
        }
    }

    /**
     * Shows status 2 first so the UI reflects the attempt. If the profile builds, any old timer is
     * replaced by a fresh timeout before permission is requested; if not, the status returns to 1
     * and an error toast appears.
     */
    private void startVpnConnection() {
        updateConnectionStatus(2);
        if (prepareVpnProfile()) {
            cancelTimeout();
            timeoutTimer = createTimeoutTimer();
            timeoutTimer.start();
            requestVpnPermission();
        } else {
            updateConnectionStatus(1);
            Toast.makeText(this, getString(R.string.app_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Base64-decodes currentServer's OpenVPN config, parses it into vpnProfile, names the profile
     * with the server's long country name and passes it to de.blinkt.openvpn.core.k. Returns false
     * on a bad Base64 string, an IOException or the parser's own exception; currentServer must be
     * non-null.
     */
    private boolean prepareVpnProfile() {
        byte[] fileRaw = null;
        try {
            fileRaw = Base64.decode(currentServer.getOpenVpnConfig(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        de.blinkt.openvpn.core.b_2 configParser = new de.blinkt.openvpn.core.b_2();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(fileRaw));
        try {
            configParser.a(isr);
            vpnProfile = configParser.a();
            vpnProfile.g = currentServer.getCountryLong();
            de.blinkt.openvpn.core.k.a(this).a(vpnProfile);
        } catch (IOException | de.blinkt.openvpn.core.b_2.a_2 e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Duration is the saved timeout in seconds times 1000, ticking every second; 20 s gives 20 000
     * ms and about 20 logged ticks. On finish without LEVEL_CONNECTED it stops OpenVPN and, 300 ms
     * later, calls connect(lastCountryCode), which still applies its own re-entry guard.
     */
    private CountDownTimer createTimeoutTimer() {
        return new CountDownTimer(Preferences.getConnectTimeoutSeconds(this) * 1000, 1000) {
            @Override
            public void onFinish() {
                if (!vpnConnected) {
                    ((MainApplication) getApplication()).logEvent("open_vpn_timeout");
                    stopVpn();
                    new Handler().postDelayed(() -> retryConnect(), 300);
                }
            }

            private void retryConnect() {
                connect(lastCountryCode);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.log("TimeUtilFinish: " + millisUntilFinished);
            }
        };
    }

    /**
     * Cancels and forgets the pending timer so a stale onFinish cannot trigger a retry.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * VpnService.prepare returns an intent only when the user must still grant consent, launched
     * with request code 70. When consent already exists, onActivityResult is called directly with
     * RESULT_OK, so both routes continue in the same handler. A device without a consent screen
     * only gets an error state reported.
     */
    private void requestVpnPermission() {
        pendingServer = currentServer;
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            n.a("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    n.b_2.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, 70);
            } catch (ActivityNotFoundException ane) {
                n.a(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(70, Activity.RESULT_OK, null);
        }
    }

    /**
     * Returns the OpenVPN side to idle: not connected, no timeout, status 1 and no pending server.
     */
    private void resetConnectionState() {
        vpnConnected = false;
        cancelTimeout();
        updateConnectionStatus(1);
        pendingServer = null;
    }

    /**
     * Creates serverDb and, on a background thread, reloads the bundled backups. It then fetches
     * the server list over the network, and on success a second background thread stores each
     * section; failures are only logged.
     */
    private void loadServerList() {
        serverDb = new ServerDatabase(this);
        new Thread(() -> saveServersToDb()).start();

        ServerFetcher.fetchFullData(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.log("prepareServerList - " + response.toString());
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Success");
                new Thread(() -> handleServerList(response)).start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.log("prepareServerList - " + throwable.toString());
                ((MainApplication) getApplication()).logEvent("Load_API_ATH_Failed");
            }

            private void handleServerList(JSONObject response) {
                long start = System.currentTimeMillis();

                // Sections "backupVpn", "vipVPN" and "superVipVpn" are stored as "vip" and "vpn"
                // as "normal"; a missing section comes back null and saveServers skips it.
                JSONObject dataSection = response.optJSONObject("backupVpn");
                saveServers(dataSection, "vip");

                dataSection = response.optJSONObject("vipVPN");
                saveServers(dataSection, "vip");

                dataSection = response.optJSONObject("superVipVpn");
                saveServers(dataSection, "vip");

                dataSection = response.optJSONObject("vpn");
                saveServers(dataSection, "normal");

                Logger.log("TimeSaveDB End= " + (System.currentTimeMillis() - start) +
                        " ; DBCount = " + serverDb.countServers());
            }
        });
    }

    /**
     * Deletes the stored normal servers first, then inserts every bundled backup entry as "vip";
     * runs off the UI thread from loadServerList.
     */
    private void saveServersToDb() {
        JSONArray backupVpn = readBackupServers();
        serverDb.deleteNormalServers();
        for (int i = 0; i < backupVpn.length(); i++) {
            JSONObject jsonServer = backupVpn.optJSONObject(i);
            long result = serverDb.insertServer(jsonServer, "vip");
            Logger.log("Saving: " + jsonServer.optString("IP") + " ; Result = " + result);
        }
    }

    /**
     * Builds a dialog from the given layout with an optional content text, hidden when content is
     * null. A random native ad fills the ad view, which is hidden when none are held. The builder
     * comes back non-cancelable and without buttons, so callers add buttons and may override
     * cancelability.
     */
    private androidx.appcompat.app.AlertDialog.Builder createNativeAdDialog(int layoutId, int title,
                                                            Integer content) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        View dialogLayout = LayoutInflater.from(this).inflate(layoutId, null);

        TextView tvContent = dialogLayout.findViewById(R.id.tvContent);
        if (content != null) {
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        builder.setView(dialogLayout);
        UnifiedNativeAdView adView = dialogLayout.findViewById(R.id.ad_view);

        if (nativeAds == null || nativeAds.isEmpty()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);

            com.google.android.gms.ads.formats.j nativeAd = pickRandomNativeAd();
            if (nativeAd != null) {
                populateNativeAdView(nativeAd, adView);
            }
        }

        builder.setTitle(title);
        builder.setCancelable(false);
        return builder;
    }

    /**
     * The response code and token are not read. Setting the application's interstitial to null
     * matches the null checks in shouldShowInterstitial and loadAds, and the ad views are removed
     * at once.
     */
    private void onAdsRemoved(int responseCode, String purchaseToken) {
        ((MainApplication) getApplication()).setInterstitialAd(null);
        removeAdViews();
        Toast.makeText(this, getString(R.string.ads_removed), Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only on response 0 with a non-empty list. It passes the first purchase's b() value to
     * billingClient, with onAdsRemoved as the listener; any further purchases in the list are not
     * looked at.
     */
    private void consumePurchase(int responseCode, List<com.android.billingclient.api.g> purchases) {
        if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            com.android.billingclient.api.g purchase = purchases.get(0);
            billingClient.a(purchase.b(), (com.android.billingclient.api.f) (consumeResponseCode, purchaseToken) -> onAdsRemoved(consumeResponseCode, purchaseToken));
        }
    }

    /**
     * One listener shared by the Close and Go buttons, told apart by view id; Go reads the typed
     * text and the save checkbox at click time.
     */
    private void onOpenWebClick(Dialog dialog, EditText etWeb, CheckBox cbSave, View view) {
        if (view.getId() == R.id.btClose) {
            dialog.dismiss();
        } else if (view.getId() == R.id.btGo) {
            openUrl(etWeb.getText().toString(), dialog, cbSave.isChecked());
        }
    }

    /**
     * Handles OpenVPN status broadcasts. While the service runs, the "status" extra must name an
     * n.b_2 constant; it updates the UI and marks an attempt in progress until the last log
     * contains "SUCCESS". On NOPROCESS it waits a second, and if OpenVPN has stopped it resets
     * state; an unfinished attempt then stops OpenVPN and calls connectSession, whose success
     * clears both flags and retries connect(lastCountryCode).
     */
    private void onVpnStatusChanged(Context context, Intent intent) {
        if (isVpnServiceRunning()) {
            n.b_2 currentState = n.b_2.valueOf(intent.getStringExtra("status"));
            checkVpnConnected(currentState);
            String lastLog = n.a(getApplicationContext());
            // Any status arriving while the service runs counts as an unfinished attempt until the
            // SUCCESS check below clears it again.
            connectingInProgress = true;
            if (lastLog.contains("SUCCESS")) {
                lastLog = "Connected";
                ((MainApplication) getApplication()).logEvent("open_vpn_success");
                connectingInProgress = false;
                // A working OpenVPN connection lifts the SDK-failure mark.
                connectionFailed = false;
            }
            Logger.log("LastLog: " + lastLog + "; isConnecting = " + connectingInProgress);
        }

        if (intent.getStringExtra("detailstatus").equals("NOPROCESS")) {
            try {
                TimeUnit.SECONDS.sleep(1);
                if (!isVpnServiceRunning()) {
                    resetConnectionState();
                    Logger.log("LastLog prepareStopVPN: " + getString(R.string.notifcation_title_notconnect) + "; isConnecting = " + connectingInProgress);
                    if (connectingInProgress) {
                        ((MainApplication) getApplication()).logEvent("open_vpn_failed");

                        stopVpn();
                        connectSession(new com.anchorfree.hydrasdk.a.c_2() {
                            @Override
                            public void a() {
                                connecting = false;
                                connectingInProgress = false;
                                connect(lastCountryCode);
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
     * Button handler with no action; the dialog still closes because AlertDialog buttons dismiss
     * by default.
     */
    private static void onOkClick(DialogInterface dialog, int which) {

    }

    /**
     * Binds the media, headline, call-to-action, icon and advertiser views, then attaches the ad
     * last, after every asset view is registered. A null e() makes the call-to-action invisible
     * and a null f() does the same to the advertiser, both keeping their space; a null d()
     * collapses the icon with GONE.
     */
    private void populateNativeAdView(com.google.android.gms.ads.formats.j nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == null) {
                    return;
                }
                if (parent instanceof ImageView) {
                    ((ImageView) parent).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == null) {
                    return;
                }
                if (parent instanceof ImageView) {
                    ((ImageView) parent).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        });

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
     * LEVEL_CONNECTED marks the connection up, sets status 3, cancels the timeout, offers the
     * connected dialog when visible and overwrites the location text with the server's IP and
     * country. LEVEL_NOTCONNECTED only resets the button label. Every other level counts as
     * connecting (status 2) and clears vpnConnected.
     */
    private void checkVpnConnected(n.b_2 status) {
        switch (status) {
            case LEVEL_CONNECTED:
                Logger.log("changeServerStatus status = LEVEL_CONNECTED");
                vpnConnected = true;
                updateConnectionStatus(3);
                cancelTimeout();

                if (!paused) {
                    showConnectedDialog();
                }
                btConnect.setText(R.string.stop);
                if (currentServer != null) {
                    tvIp.setVisibility(View.VISIBLE);
                    tvIp.setText(currentServer.getIp());
                    tvLocationInfo.setText(String.format(getString(R.string.you_are_at), currentServer.getCountryLong()));
                }
                break;
            case LEVEL_NOTCONNECTED:
                Logger.log("changeServerStatus status = LEVEL_NOTCONNECTED");
                btConnect.setText(R.string.go);
                break;
            default:
                Logger.log("changeServerStatus status = " + status.name());
                vpnConnected = false;
                updateConnectionStatus(2);
                break;
        }
    }

    private void openUrl(String url, Dialog dialog, boolean save) {
        url = ActionHelper.lowerCaseHost(url);
        boolean validUrl = Patterns.WEB_URL.matcher(url).matches();
        if (validUrl) {
            if (save) {
                Preferences.addWebAddress(this, url);
            }
            try {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

            } catch (ActivityNotFoundException ignored) {
            }
            dialog.dismiss();
        } else {
            showMessage(getString(R.string.invalid_address));
        }
    }

    /**
     * For a section like {"US":[a,b],"JP":[c]}, a and b are inserted with the given type and c is
     * skipped because JP is not in vpnCountryCodes; empty arrays are skipped.
     */
    private void saveServers(JSONObject dataSection, String type) {
        if (dataSection == null) {
            return;
        }
        for (String code : vpnCountryCodes) {
            if (dataSection.has(code)) {
                JSONArray data = dataSection.optJSONArray(code);
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonServer = data.optJSONObject(i);
                        serverDb.insertServer(jsonServer, type);
                    }
                }
            }
        }
    }

    /**
     * true hides the IP and starts the ripple; false stops it and makes it INVISIBLE, so the
     * layout keeps its space, and resets the button background. The text colour is set either way.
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
     * Returns true for every action so the keyboard event is always consumed, though only
     * IME_ACTION_GO opens the address.
     */
    private boolean onEditorAction(EditText etWeb, Dialog dialog, CheckBox cbSave, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            openUrl(etWeb.getText().toString(), dialog, cbSave.isChecked());
        }
        return true;
    }

    /**
     * The button text, ripple and location line are updated on every call. Status 1 shows
     * "disconnected"; any other status shows "connecting to" the region from lastCountryCode, or
     * the default region when it is empty. The rest runs only when the status changes.
     * checkVpnConnected overwrites the text after status 3 when a server is known.
     */
    private void updateConnectionStatus(int status) {
        Logger.log("ShowLoading status = " + status);

        if (status == 2) {
            btConnect.setText(R.string.stop);
            rippleView.setVisibility(View.VISIBLE);
            rippleView.startRippleAnimation();
        }
        ServerLocation region;
        if (lastCountryCode == null || lastCountryCode.isEmpty()) {
            region = new ServerLocation(this);
        } else {
            region = new ServerLocation(lastCountryCode, this);
        }
        tvLocationInfo.setText(status == 1 ? getString(R.string.disconnected) : String.format(getString(R.string.connecting_to), region.getName()));

        if (connectionStatus == status) {
            return;
        }
        connectionStatus = status;

        if (connectionStatus == 2) {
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

    private static void onNeutralClick(DialogInterface dialog, int which) {
    }

    private static void onLaterClick(DialogInterface dialog, int which) {
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the decision, so the rating branch in showConnectedDialog is no longer taken.
     */
    private void onRateNoClick(DialogInterface dialog, int which) {
        Preferences.setRateDecided(this);
    }

    /**
     * Central entry point that picks the connection path. It returns while any attempt is running.
     * For the fallback it takes a random or country-specific server, shows its flag and name, then
     * starts or stops OpenVPN. Otherwise it stores the region and hands over to connectToCurrent.
     * Example: "kr" always takes the fallback; "de" with a loaded country list and no earlier
     * failure goes to the SDK.
     */
    private void connect(String countryCode) {
        if (connectingInProgress || connecting) {
            return;
        }
        // Falls back to the bundled OpenVPN servers when the SDK cannot be used
        if (connectionFailed || !isSdkReady() || isCountryListEmpty()
                || (countryCode != null && (countryCode.equalsIgnoreCase("KR")
                || countryCode.equalsIgnoreCase("PL")))) {
            // Set before a server is chosen so further clicks and retries are refused while this
            // attempt runs.
            connectingInProgress = true;
            VpnServer server = null;

            if (countryCode != null && !countryCode.isEmpty()) {
                server = findServerByCountry(countryCode);
            } else {
                server = pickRandomServer();
            }
            // Kept, including null for a random server, so the timeout, NOPROCESS and error
            // handlers retry the same choice.
            lastCountryCode = countryCode;
            if (server != null) {
                hasServer = true;
                currentServer = server;

                // the flag drawable for "do" is named "dom"
                String countryCodeLowerCase = currentServer.getCountryShort().toLowerCase();
                if (countryCodeLowerCase.equals("do")) {
                    countryCodeLowerCase = "dom";
                }

                tvCurrentCountryName.setText(server.getCountryLong());
                int currentFlagId = getResources().getIdentifier(countryCodeLowerCase, "drawable", getPackageName());
                ivCurrentCountryFlag.setImageResource(currentFlagId);

                // When OpenVPN is already active this call only stops it. A restart can then come
                // from onVpnStatusChanged, which on NOPROCESS with this attempt still marked calls
                // connect(lastCountryCode).
                if (isVpnServiceRunning()) {
                    stopVpn();
                } else {
                    startVpnConnection();
                }
            }
        } else {
            // An empty or null code becomes the default region before the SDK path runs.
            if (countryCode == null || countryCode.isEmpty()) {
                selectedCountry = new ServerLocation(this);
            } else {
                selectedCountry = new ServerLocation(countryCode, this);
            }
            connectToCurrent();
        }

    }

    private static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Records the decision first so the prompt stops appearing even if the rating screen cannot
     * open.
     */
    private void onRateYesClick(DialogInterface dialog, int which) {
        Preferences.setRateDecided(this);
        ActionHelper.rateApp(this);
    }


    private void onRateNeverClick(DialogInterface dialog, int which) {
        Preferences.setRateDecided(this);
    }

    private static void onDismissClick(DialogInterface dialog, int which) {
    }

    private void onRateYesWithSupportClick(DialogInterface dialog, int which) {
        Preferences.setRateDecided(this);
        ActionHelper.rateApp(this);
    }

    /**
     * The login state chooses between the SDK path and the OpenVPN fallback throughout this class.
     */
    private boolean isSdkReady() {
        return com.anchorfree.hydrasdk.HydraSdk.isLoggedIn();
    }

    /**
     * Logs "positive_user" on the third open and on every open after it; a count of 5 sends
     * open_count 5.
     */
    private void trackOpenCount() {
        int count = Preferences.getOpenCount(this);

        Logger.log("OpenAppCount = " + count);

        if (count >= 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("open_count", count);
            ((MainApplication) getApplication()).logEvent("positive_user", bundle);
        }
    }

    /**
     * Logs "positive_connection" once three or more successful SDK connects are counted, and again
     * on each later check.
     */
    private void trackConnectCount() {
        int count = (int) Preferences.getConnectedCount(this);

        Logger.log("ConnectSuccessCount = " + count);

        if (count >= 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("success_count", count);
            ((MainApplication) getApplication()).logEvent("positive_connection", bundle);
        }
    }

    /**
     * Must run after ButterKnife.bind, since it writes to bound views. It loads the background
     * image centre-cropped with every disk cache strategy and hides the remove-ads button in
     * packages whose name contains "pro".
     */
    private void setupViews() {
        tvVersion.setText("2.1");
        ImageView ivbg = findViewById(R.id.ivBg);
        com.bumptech.glide.Glide.with(this).load(R.drawable.test_bg).centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(ivbg);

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
                }).show();
    }

    /**
     * With the SDK logged in it offers the SDK country list, which may still be empty. Otherwise
     * it builds a fixed region list, adding KR and SG only when serverDb holds servers for them.
     * The activity implements onCountrySelected and onRegionSelected as the listeners for these
     * two paths.
     */
    private void showServerSelector() {
        if (isSdkReady()) {
            new RegionChooserDialog(this).showWithRegions(countries);
        } else {
            List<ServerLocation> regions = new ArrayList<>();
            regions.add(new ServerLocation("US", this));
            regions.add(new ServerLocation("JP", this));
            if (serverDb.hasCountry("KR")) {
                regions.add(new ServerLocation("KR", this));
            }
            regions.add(new ServerLocation("FR", this));
            regions.add(new ServerLocation("DE", this));
            if (serverDb.hasCountry("SG")) {
                regions.add(new ServerLocation("SG", this));
            }
            regions.add(new ServerLocation("CA", this));
            regions.add(new ServerLocation("GB", this));
            regions.add(new ServerLocation("PL", this));
            ServerListDialog dialog = new ServerListDialog(this);
            dialog.show(regions);
        }
    }

    /**
     * Anonymous SDK login; success goes straight on to loadCountries, and failure only clears the
     * flag and logs.
     */
    private void loginToSdk() {
        loggingIn = true;
        com.anchorfree.hydrasdk.HydraSdk.login(com.anchorfree.hydrasdk.api.AuthMethod.anonymous(), new com.anchorfree.hydrasdk.callbacks.Callback<User>() {
            @Override
            public void success(User user) {
                loggingIn = false;
                Logger.log("Login Success");
                loadCountries();
            }

            @Override
            public void failure(HydraException e) {
                loggingIn = false;
                Logger.log("Login Failed");
            }
        });
    }

    /**
     * Reduces SDK state to one boolean, true only for CONNECTED; a state-query failure is passed
     * on as success(false), so the caller only handles one outcome.
     */
    protected void checkConnectionState(final com.anchorfree.hydrasdk.callbacks.Callback<Boolean> result) {
        com.anchorfree.hydrasdk.HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {
                result.success(false);
            }

            @Override
            public void success(VPNState vpnState) {
                result.success(vpnState == VPNState.CONNECTED);
            }
        });
    }

    /**
     * Uses the same "m_ui" tag that connectToCurrent puts in its SessionConfig and that disconnect
     * passes to the same SDK call.
     */
    protected void connectSession(final com.anchorfree.hydrasdk.a.c_2 callback) {
        com.anchorfree.hydrasdk.HydraSdk.a("m_ui", callback);
    }

    /**
     * Stores the pick, logs it, clears connectionFailed so the SDK path is tried again, and
     * refreshes the views. When the SDK is connected or connecting, it shows a blocking dialog and
     * calls connectSession; both callbacks then run connectToCurrent, and an error first switches
     * to the default region. IDLE connects directly; PAUSED does nothing. Example: CONNECTED and a
     * pick of FR ends in an FR connect.
     */
    @Override
    public void onCountrySelected(Country country) {
        selectedCountry = new ServerLocation(country.getCountry(), this);

        Bundle bundle = new Bundle();
        bundle.putString("country", selectedCountry.getName());
        ((MainApplication) getApplication()).logEvent("select_country", bundle);

        connectionFailed = false;

        refreshUi();

        com.anchorfree.hydrasdk.HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {
            }

            @Override
            public void success(VPNState vpnState) {
                retryCount = 0;
                if (vpnState == VPNState.CONNECTED) {
                    tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                    Dialog dialog = createDisconnectingDialog();
                    dialog.show();
                    connectSession(new com.anchorfree.hydrasdk.a.c_2() {
                        @Override
                        public void a() {
                            connectToCurrent();
                            // Dismissed only while visible; if the screen is paused here, the
                            // dialog stays open.
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void a(HydraException error) {
                            selectedCountry = new ServerLocation(HydraActivity.this);
                            connectToCurrent();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (vpnState == VPNState.CONNECTING_VPN
                        || vpnState == VPNState.CONNECTING_CREDENTIALS
                        || vpnState == VPNState.CONNECTING_PERMISSIONS) {
                    tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                    Dialog dialog = createDisconnectingDialog();
                    dialog.show();
                    connectSession(new com.anchorfree.hydrasdk.a.c_2() {
                        @Override
                        public void a() {
                            connectToCurrent();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void a(HydraException error) {
                            selectedCountry = new ServerLocation(HydraActivity.this);
                            connectToCurrent();
                            if (!paused && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (vpnState == VPNState.IDLE) {
                    connectToCurrent();
                }
            }
        });


    }

    /**
     * The region code goes through connect, which still decides between the SDK and the OpenVPN
     * fallback.
     */
    @Override
    public void onRegionSelected(ServerLocation region) {
        connect(region.getCountryCode());
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns SDK errors into toasts and logged reasons. A network error sets connectionFailed so
     * the next attempt uses the fallback; the reason is logged as "Internet_connection".
     * VPNException codes 191, 181, -5 and -7 have their own messages, and any other code the
     * generic one. An ApiHydraException other than TRAFFIC_EXCEED or NOT_AUTHORIZED shows no
     * toast, marks failure and reconnects at once through connect(lastCountryCode).
     */
    public void handleError(Throwable ex) {
        String message = "";
        if (ex instanceof NetworkRelatedException) {
            message = "Check internet connection";
            showToast(message);
            Bundle bundle = new Bundle();
            bundle.putString("reason", "Internet connection".replace(" ", "_"));
            ((MainApplication) getApplication()).logEvent("failed_reason", bundle);
            connectionFailed = true;
        } else if (ex instanceof VPNException) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", "VPNException" + ((VPNException) ex).getCode());
            ((MainApplication) getApplication()).logEvent("failed_reason", bundle);
            switch (((VPNException) ex).getCode()) {
                case 191:
                    message = "Client traffic exceeded";
                    break;
                case 181:
                    message = "Connection with vpn service was lost";
                    break;
                case -5:
                    message = "User revoked vpn permissions";
                    break;
                case -7:
                    message = "User canceled to grant vpn permissions";
                    break;
                default:
                    message = "Error in VPN Service";
            }
            showToast(message);
        } else if (ex instanceof ApiHydraException) {
            Bundle bundle = new Bundle();
            bundle.putString("reason", "ApiHydraException" + ((ApiHydraException) ex).getContent());
            ((MainApplication) getApplication()).logEvent("failed_reason", bundle);
            switch (((ApiHydraException) ex).getContent()) {
                case "TRAFFIC_EXCEED":
                    message = "Server unavailable";
                    break;
                case "NOT_AUTHORIZED":
                    message = "User unauthorized";
                    break;
                default:
                    connectionFailed = true;
                    connect(lastCountryCode);
                    return;
            }
            showToast(message);
        }
    }

    /**
     * Replaces the list reference; a later loadCountries refills whichever list is then held.
     */
    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    /**
     * Tries a random stored server for the uppercased code. Failing that, it picks randomly among
     * bundled backups whose CountryShort matches ignoring case, and failing that, any backup.
     * Example: "jp" with nothing stored gives a random JP backup if one exists. A null code skips
     * the database and matches no backup, so a random entry is used.
     */
    public VpnServer findServerByCountry(String countryCode) {
        if (countryCode != null) {
            VpnServer serverTarget = serverDb.getRandomServerIn(countryCode.toUpperCase());
            if (serverTarget != null) {
                return serverTarget;
            }
        }
        JSONArray backupVpn = readBackupServers();
        List<JSONObject> filter = new ArrayList<>();
        for (int i = 0; i < backupVpn.length(); i++) {
            JSONObject jsonServer = backupVpn.optJSONObject(i);
            if (jsonServer.optString("CountryShort", "").equalsIgnoreCase(countryCode)) {
                filter.add(jsonServer);
            }
        }

        JSONObject jsonServer = null;
        if (filter.size() > 0) {
            jsonServer = filter.get(new Random().nextInt(filter.size()));
        } else {
            jsonServer = backupVpn.optJSONObject(new Random().nextInt(backupVpn.length()));
        }
        return new VpnServer(jsonServer);
    }

    @OnClick(R.id.mn_feedback)
    void feedback() {
        ActionHelper.rateApp(this);
    }

    /**
     * SDK connect path. It returns while any attempt runs and routes to connect(null), a random
     * fallback server, when not logged in or after a failure. Otherwise it stops OpenVPN, fills in
     * a default region, marks the attempt and starts the SDK session. The first failure retries at
     * once (retryCount 1); the second resets the count, sets connectionFailed and falls back,
     * keeping the country only if serverDb holds servers for it.
     */
    protected void connectToCurrent() {
        if (connectingInProgress || connecting) {
            return;
        }

        if (!isSdkReady() || connectionFailed) {
            connect(null);
            return;
        }

        stopVpn();

        if (selectedCountry == null || selectedCountry.getCountryCode().isEmpty()) {
            selectedCountry = new ServerLocation(HydraActivity.this);
        }
        String countryCode = selectedCountry.getCountryCode();

        setConnectingUi(true);
        connecting = true;
        btConnect.setText(R.string.stop);

        final com.anchorfree.hydrasdk.callbacks.Callback<ServerCredentials> connectCallback = new com.anchorfree.hydrasdk.callbacks.Callback<ServerCredentials>() {
            @Override
            public void success(ServerCredentials result) {

                // Counts the success before trackConnectCount and the rating check in
                // showConnectedDialog read the total.
                Preferences.incrementConnected(HydraActivity.this);

                trackConnectCount();

                setConnectingUi(false);
                // Polling begins only after a successful connect and keeps refreshing UI and
                // traffic every 10 s.
                startStatusUpdates();

                connecting = false;
                connected = true;

                if (result != null && result.getServers() != null && !result.getServers().isEmpty()) {
                    tvLocationInfo.setText(String.format(getString(R.string.you_are_at), result.getServers().get(0).getCountry()));
                    tvIp.setVisibility(View.VISIBLE);
                    tvIp.setText(result.getServers().get(0).getAddress());
                }

                // With no region chosen, the name and flag come from the first returned server's
                // country, but only if that code is in flagCountryCodes.
                if (selectedCountry == null || selectedCountry.getCountryCode().isEmpty()) {
                    selectedCountry = new ServerLocation(HydraActivity.this);
                    if (result != null && result.getServers() != null && result.getServers().size() > 0 && flagCountryCodes.contains(result.getServers().get(0).getCountry().toLowerCase())) {
                        selectedCountry.setName(getString(getResources().getIdentifier(result.getServers().get(0).getCountry().toLowerCase(), "string", getPackageName())));
                        ivCurrentCountryFlag.setImageResource(getResources().getIdentifier(result.getServers().get(0).getCountry().toLowerCase(), "drawable", getPackageName()));
                    }
                }

                refreshUi();

                updateLocationInfo();

                showConnectedDialog();

                Bundle bundle = new Bundle();
                bundle.putString("connect_result", "connect_success");
                bundle.putString("country", selectedCountry.getName());
                ((MainApplication) getApplication()).logEvent("connect_result", bundle);
            }

            @Override
            public void failure(final HydraException error) {
                connecting = false;
                connected = false;
                refreshUi();

                handleError(error);

                retryCount++;
                if (retryCount <= 1) {
                    connectToCurrent();
                } else {
                    ((MainApplication) getApplication()).logEvent("connect_result_failed_must_reset");
                    retryCount = 0;
                    connectionFailed = true;
                    String country = null;
                    if (selectedCountry != null && selectedCountry.getCountryCode() != null
                            && !selectedCountry.getCountryCode().isEmpty() && serverDb.hasCountryServer(selectedCountry.getCountryCode())) {
                        country = selectedCountry.getCountryCode();
                    }
                    connect(country);
                }
                Bundle bundle = new Bundle();
                bundle.putString("connect_result", "connect_failed");
                if (selectedCountry != null) {
                    bundle.putString("country", selectedCountry.getName());
                }
                ((MainApplication) getApplication()).logEvent("connect_result", bundle);
            }
        };

        tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));

        // Connections to the listed domain pattern bypass the tunnel through the DNS rule.
        List<String> domains = new LinkedList<>();
        domains.add("*wtfismyip.com");
        List<String> exceptPackages = Preferences.getExceptApps(this);
        // The user's excluded apps plus these store and platform service packages form the bypass
        // list; getExceptApps must return a list that accepts additions.
        exceptPackages.add("com.android.vending");
        exceptPackages.add("com.google.android.ext.services");
        exceptPackages.add("com.google.android.gsf");
        exceptPackages.add("com.google.android.gms");
        exceptPackages.add("com.google.android.gms.ads");
        SessionConfig config = new SessionConfig.a_2()
                .b("m_ui")
                .c(countryCode)
                .a(exceptPackages)
                .a(DnsRule.Builder.bypass().fromDomains(domains))
                .b();
        com.anchorfree.hydrasdk.HydraSdk.a(config, connectCallback);
    }

    /**
     * Shows the blocking dialog only while visible, then ends the "m_ui" session. Success marks
     * the connection down, refreshes the views, re-reads the public IP and shows a toast. Failure
     * only refreshes and closes the dialog, and the field is nulled after each dismissal.
     */
    protected void disconnect() {
        ((MainApplication) getApplication()).logEvent("action_disconnect");

        if (!paused) {
            disconnectDialog = createDisconnectingDialog();
            disconnectDialog.show();
        }

        com.anchorfree.hydrasdk.HydraSdk.a("m_ui", new com.anchorfree.hydrasdk.a.c_2() {
            @Override
            public void a() {
                connected = false;
                refreshUi();

                updateLocationInfo();

                if (!paused && disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                    disconnectDialog = null;
                }

                Toast.makeText(HydraActivity.this, R.string.disconnected, Toast.LENGTH_LONG).show();
            }

            @Override
            public void a(HydraException error) {
                refreshUi();

                if (!paused && disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                    disconnectDialog = null;
                }

            }
        });
    }

    /**
     * Fills in a default region, shows its name and flag when it has a code, then sets the button
     * and status text from the SDK state on return. PAUSED and every connecting state disable the
     * button. IDLE and CONNECTED enable it, and states not listed leave the views as they are.
     */
    protected void refreshUi() {
        if (selectedCountry == null) selectedCountry = new ServerLocation(this);
        if (selectedCountry != null && !selectedCountry.getCountryCode().isEmpty()) {
            tvCurrentCountryName.setText(selectedCountry.getName());
            ivCurrentCountryFlag.setImageResource(selectedCountry.getFlagRes());
        }

        com.anchorfree.hydrasdk.HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
            @Override
            public void failure(HydraException error) {
            }

            @Override
            public void success(VPNState state) {
                switch (state) {
                    case IDLE:
                        btConnect.setEnabled(true);
                        btConnect.setText(R.string.go);
                        tvLocationInfo.setText(R.string.disconnected);
                        setConnectingUi(false);
                        break;
                    case CONNECTED:
                        btConnect.setEnabled(true);
                        btConnect.setText(R.string.stop);
                        tvLocationInfo.setText(String.format(getString(R.string.you_are_at), selectedCountry.getName()));
                        break;
                    case PAUSED:
                        btConnect.setEnabled(false);
                        btConnect.setText(R.string.paused);
                        tvLocationInfo.setText(R.string.paused);
                        break;
                    case CONNECTING_CREDENTIALS:
                    case CONNECTING_VPN:
                    case CONNECTING_PERMISSIONS:
                        btConnect.setEnabled(false);
                        btConnect.setText(R.string.stop);
                        tvLocationInfo.setText(String.format(getString(R.string.connecting_to), selectedCountry.getName()));
                        setConnectingUi(true);
                        break;
                }
            }
        });
    }

    /**
     * Removes any pending run first so only one polling chain exists. The post runs once on the
     * next loop pass, then every 10 s.
     */
    protected void startStatusUpdates() {
        stopStatusUpdates();
        handler.post(statusUpdater);
    }

    /**
     * Request 70 is the VPN consent result, also called directly by requestVpnPermission with null
     * data, which that branch never reads; RESULT_OK hands vpnProfile to m.a. Request 9321 carries
     * a VpnServer parcel and follows the same start-or-stop flow as connect. A refused consent for
     * 70 resets the status to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 70:
                    m.a(vpnProfile, getBaseContext());
                    break;
                case 9321:
                    VpnServer server = data.getParcelableExtra(VpnServer.class.getCanonicalName());
                    hasServer = true;
                    currentServer = server;

                    String countryCodeLowerCase = currentServer.getCountryShort().toLowerCase();
                    if (countryCodeLowerCase.equals("do")) {
                        countryCodeLowerCase = "dom";
                    }

                    tvCurrentCountryName.setText(server.getCountryLong());
                    int currentFlagId = getResources().getIdentifier(countryCodeLowerCase, "drawable", getPackageName());
                    ivCurrentCountryFlag.setImageResource(currentFlagId);

                    if (isVpnServiceRunning()) {
                        stopVpn();
                    } else {
                        startVpnConnection();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 70:
                    updateConnectionStatus(1);
            }
        }
    }

    /**
     * An open drawer is closed first. Otherwise the timeout is cancelled before leaving, so its
     * onFinish cannot start a retry after exit.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        cancelTimeout();
        super.onBackPressed();
    }


    /**
     * If n.a(), the check isVpnServiceRunning uses, is true, the cancel dialog appears. Offline
     * gives a notice. Without SDK login it connects a random fallback server, possibly after an
     * interstitial. During an SDK attempt it offers cancelling. Otherwise, by SDK state: IDLE
     * resets retries and connects, CONNECTING_VPN and CONNECTED offer cancelling, PAUSED
     * reconnects. CONNECTING_CREDENTIALS and CONNECTING_PERMISSIONS do nothing.
     */
    @OnClick(R.id.bt_connect)
    void onConnectClick() {
        if (n.a()) {
            showCancelConnectionDialog();
        } else {
            if (!ActionHelper.isNetworkAvailable(this)) {
                showNoInternetDialog();
                return;
            }

            if (!isSdkReady()) {
                ((MainApplication) getApplication()).logEvent("connect_open_vpn");
                if (shouldShowInterstitial()) {
                    ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                        @Override
                        public void c() {
                            super.c();
                            connect(null);
                            ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                        }
                    });
                    Preferences.saveLastAdmobTime(this);
                    ((MainApplication) getApplication()).getInterstitialAd().b();
                } else {
                    connect(null);
                }
                return;
            }

            if (connecting) {
                showCancelConnectionDialog();
                return;
            }

            com.anchorfree.hydrasdk.HydraSdk.getVpnState(new com.anchorfree.hydrasdk.callbacks.Callback<VPNState>() {
                @Override
                public void failure(HydraException error) {

                }

                @Override
                public void success(VPNState vpnState) {
                    switch (vpnState) {

                        case IDLE:
                            if (shouldShowInterstitial()) {
                                ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                    @Override
                                    public void c() {
                                        super.c();
                                        connectToCurrent();
                                        retryCount = 0;
                                        ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                    }
                                });
                                Preferences.saveLastAdmobTime(HydraActivity.this);
                                ((MainApplication) getApplication()).getInterstitialAd().b();
                            } else {
                                retryCount = 0;
                                connectToCurrent();
                            }
                            break;
                        case CONNECTING_VPN:
                        case CONNECTED:
                            showCancelConnectionDialog();
                            break;
                        case PAUSED:
                            if (shouldShowInterstitial()) {
                                ((MainApplication) getApplication()).getInterstitialAd().a(new com.google.android.gms.ads.a_2() {
                                    @Override
                                    public void c() {
                                        super.c();
                                        connectToCurrent();
                                        ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                                    }
                                });
                                Preferences.saveLastAdmobTime(HydraActivity.this);
                                ((MainApplication) getApplication()).getInterstitialAd().b();
                            } else {
                                connectToCurrent();
                            }
                            break;
                    }
                }
            });

        }
    }

    /**
     * The order matters: views are bound before setupViews writes to them. Billing and login start
     * next, then the status receiver for "de.blinkt.openvpn.VPN_STATUS" is registered, and
     * loadServerList creates serverDb, which the fallback and selector read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        ButterKnife.bind(this);
        setupViews();
        if (!isSdkReady()) {
            loginToSdk();
        } else {
            loadCountries();
        }

        Preferences.incrementOpenCount(this);
        trackOpenCount();

        setupBilling();

        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                onVpnStatusChanged(context, intent);
            }
        };

        registerReceiver(statusReceiver,
                new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));

        loadServerList();

        if (((MainApplication) getApplication()).isProVersion()) {
            btRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes onCreate's registration and stops any polling chain so no callback touches the
     * destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(statusUpdater);
        unregisterReceiver(statusReceiver);
    }

    /**
     * Opens an external IP-check page; when no app can handle it, the exception is swallowed.
     */
    @OnClick({R.id.tv_ip, R.id.mn_ip})
    void onIpCheckClick() {
        ((MainApplication) getApplication()).logEvent("check_ip");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.whatismyip.com/"));
        try {
            startActivity(browserIntent);
        } catch (Exception ex) {

        }
    }

    @OnClick(R.id.bt_menu)
    void onMenuClick() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Marks the screen as paused so later callbacks skip dialogs and closes an open disconnect
     * dialog. It unbinds only when bindService had succeeded, as serviceBound records.
     */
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

    /**
     * Clears the paused flag and refreshes the location. It restarts polling if the SDK reports
     * CONNECTED and binds the OpenVPN service with its START_SERVICE action. The button reads
     * "stop" when n.a() is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        if (banner != null) {
            banner.a();
        }

        updateLocationInfo();

        checkConnectionState(new com.anchorfree.hydrasdk.callbacks.Callback<Boolean>() {
            @Override
            public void success(Boolean result) {
                if (result) {
                    startStatusUpdates();
                }
                updateLocationInfo();
            }

            @Override
            public void failure(HydraException error) {

            }
        });

        Intent vpnService = new Intent(this, OpenVPNService.class);
        vpnService.setAction("de.blinkt.openvpn.START_SERVICE");
        serviceBound = bindService(vpnService, vpnServiceConnection, Context.BIND_AUTO_CREATE);

        if (n.a()) {
            btConnect.setText(R.string.stop);
        }
    }

    /**
     * Also refreshes the views once, so the UI is current after polling stops.
     */
    protected void stopStatusUpdates() {
        handler.removeCallbacks(statusUpdater);
        refreshUi();
    }

    @OnClick(R.id.mn_policy)
    void policy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpnapp.example/privacy-policy/"));
        try {
            startActivity(browserIntent);
        } catch (Exception ex) {

        }
    }

    /**
     * Logs used and limit traffic in megabytes, or UNLIMITED. A failure refreshes the views and
     * goes through handleError, which for some errors marks failure or starts a reconnect during
     * polling.
     */
    protected void updateRemainingTraffic() {
        com.anchorfree.hydrasdk.HydraSdk.a(new com.anchorfree.hydrasdk.callbacks.Callback<RemainingTraffic>() {
            @Override
            public void success(RemainingTraffic result) {
                String message = "";
                if (result.isUnlimited()) {
                    message = "RemainTraffic: UNLIMITED";
                } else {
                    String used = ByteFormatter.formatMegabytes(result.getTrafficUsed()) + "Mb";
                    String limitText = ByteFormatter.formatMegabytes(result.getTrafficLimit()) + "Mb";
                    message = "RemainTraffic: " + used + "/" + limitText;
                }
                Logger.log(message);
            }

            @Override
            public void failure(HydraException error) {
                refreshUi();
                handleError(error);
            }
        });
    }

    /**
     * Returns the live list instance, not a copy.
     */
    public List<Country> getCountries() {
        return countries;
    }

    @OnClick(R.id.bt_remove_ads)
    void removeAds() {
        showPromotionDialog();
    }

    /**
     * Uses a random stored server when the database has any, otherwise a random entry from the
     * bundled backups.
     */
    public VpnServer pickRandomServer() {
        if (serverDb.countServers() > 0) {
            return serverDb.getRandomServer();
        } else {
            JSONArray backupVpn = readBackupServers();
            JSONObject jsonServer = backupVpn.optJSONObject(new Random().nextInt(backupVpn.length()));
            return new VpnServer(jsonServer);
        }
    }

    /**
     * Offline shows a notice. Otherwise the selector opens, either directly or from the
     * interstitial listener's c callback, which also reloads the interstitial.
     */
    @OnClick(R.id.bt_select_country)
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
                    showServerSelector();
                    ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
                }
            });
            Preferences.saveLastAdmobTime(this);
            ((MainApplication) getApplication()).getInterstitialAd().b();
        } else {
            showServerSelector();
        }
    }

    @OnClick(R.id.mn_disallow_apps)
    void setDisallowApps() {
        startActivity(new Intent(this, ExceptAppActivity.class));
    }

    @OnClick(R.id.mn_share)
    void shareApp() {
        // Shares the store listing link built from this package name.
        ActionHelper.shareText(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    /**
     * A dialog for typing or picking a saved address; the keyboard Go action, a list click and the
     * Go button all go through openUrl with the save checkbox state. Removing a list entry deletes
     * it from preferences. The window is 90% of the screen width, so 1080 px gives 972 px, on a
     * transparent background.
     */
    @OnClick({R.id.flOpenWeb2, R.id.flOpenWeb})
    void showDialogOpenWeb() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_open_web);

        EditText etWeb = dialog.findViewById(R.id.etWeb);
        CheckBox cbSave = dialog.findViewById(R.id.cbSave);
        RecyclerView rvSites = dialog.findViewById(R.id.rvSites);
        rvSites.setLayoutManager(new LinearLayoutManager(this));
        etWeb.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(etWeb, dialog, cbSave, textView, actionId, keyEvent));
        WebsiteAdapter adapter = new WebsiteAdapter(Preferences.getWebAddresses(this), new WebsiteAdapter.OnWebsiteActionListener() {


            @Override
            public void onWebsiteClicked(String website) {
                openUrl(website, dialog, cbSave.isChecked());
            }

            @Override
            public void onWebsiteRemoved(String website) {
                Preferences.removeWebAddress(HydraActivity.this, website);
            }
        });
        rvSites.setAdapter(adapter);

        View.OnClickListener clickListener = (View view) -> onOpenWebClick(dialog, etWeb, cbSave, view);
        dialog.findViewById(R.id.btClose).setOnClickListener(clickListener);
        dialog.findViewById(R.id.btGo).setOnClickListener(clickListener);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout((int) (ActionHelper.getScreenWidth(this) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Logs the event before opening the app list screen.
     */
    @OnClick(R.id.bt_ip)
    void showListApp() {
        ((MainApplication) getApplication()).logEvent("open_app");
        startActivity(new Intent(this, ListAppActivity.class));
    }

    @OnClick(R.id.mn_speed_test)
    void speedTest() {
        // Opens an external speed-test page; a missing browser is ignored.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fast.com/"));
        try {
            startActivity(browserIntent);
        } catch (Exception ex) {

        }
    }

}
