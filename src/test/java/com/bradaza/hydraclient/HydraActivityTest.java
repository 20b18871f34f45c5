package com.bradaza.hydraclient;

import static com.bradaza.hydraclient.AppHost.click;
import static com.bradaza.hydraclient.AppHost.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.SessionConfig;
import com.anchorfree.hydrasdk.api.data.Country;
import com.bradaza.hydraclient.activity.ExceptAppActivity;
import com.bradaza.hydraclient.activity.HydraActivity;
import com.bradaza.hydraclient.activity.ListAppActivity;
import com.klmobile.maxvpnpro.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen in SDK mode, its errors and its fall-back to the OpenVPN servers. */
@RunWith(RobolectricTestRunner.class)
public class HydraActivityTest {
    private MainApplication app;
    private HydraActivity screen;
    private ServiceController<OpenVPNService> vpn;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        vpn = AppHost.vpnService(app);
        HydraSdk.setServedCountries(Arrays.asList(new Country("de", 4), new Country("gb", 2), new Country("in", 1)));
        screen = Robolectric.buildActivity(HydraActivity.class).setup().get();
        // Every test starts from this point: signed in, with the three served countries loaded.
        assertTrue(AppHost.idleUntil(() -> HydraSdk.isLoggedIn() && screen.getCountries().size() == 3, 5000));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsChangesCountryAndDisconnects() throws Exception {
        // Every value the IP view takes is recorded, because a later update may overwrite the
        // server address before the assertion runs.
        List<String> shownIps = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.tv_ip)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shownIps.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        click(screen.findViewById(R.id.bt_connect));
        assertTrue(shownIps.contains(HydraSdk.SERVER_ADDRESS));
        assertEquals("You are at Germany", text(R.id.tv_location_info));
        SessionConfig session = HydraSdk.getLastSessionConfig();
        // An empty country in the config means no country had been picked before this connect.
        assertEquals("", session.getCountry());
        // The store app's package is in the bypass list even though the user excluded nothing.
        assertTrue(session.getBypassApps().contains("com.android.vending"));
        assertEquals(Arrays.asList("*wtfismyip.com"), session.getDnsRules().get(0).getDomains());

        // with no cached list the chooser fetches it and hands it to the screen
        screen.setCountries(new ArrayList<>());
        // With the cached list cleared, the chooser tap must fetch the countries again and hand
        // all three back to the screen.
        click(screen.findViewById(R.id.bt_select_country));
        assertEquals(3, screen.getCountries().size());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.regions_recycler_view);
        // Rows follow the served order de, gb, in, so position 2 is India.
        assertEquals("India", ((TextView) AppHost.item(list, 2).findViewById(R.id.region_title)).getText().toString());
        // Row 1 is gb, and the session is rebuilt with that country.
        click(AppHost.item(list, 1));
        assertEquals("gb", HydraSdk.getLastSessionConfig().getCountry());
        assertTrue(AppHost.idleUntil(() -> text(R.id.tv_current_country_name).equals("United Kingdom"), 5000));

        click(screen.findViewById(R.id.bt_connect));
        // Disconnecting asks for confirmation first; the positive button goes through with it.
        click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("GO", text(R.id.bt_connect));
        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trafficExceededIsToldAndFallsBackToOpenVpn() {
        // Used traffic equal to the limit (100 of 100) is the exceeded case.
        HydraSdk.setTraffic(100, 100);
        click(screen.findViewById(R.id.bt_connect));
        assertEquals("Server unavailable", ShadowToast.getTextOfLatestToast());
        // The connect tap must show exactly two toasts, the last of them "Server unavailable".
        assertEquals(2, ShadowToast.shownToastCount());
        Intent start = AppHost.nextVpnStart(app);
        assertNotNull(start);
        // k.getConnectedProfile() gives the profile the fallback used, and its host must be one of
        // the bundled ".vpn.example" servers.
        assertTrue(k.getConnectedProfile().getRemoteHost().endsWith(".vpn.example"));
    }

    @Test
    public void signedOutListConnectsToTheBundledServerOfTheCountry() {
        // Resetting after setup leaves the screen loaded but signed out, so the chooser shows the
        // bundled list.
        HydraSdk.reset();
        click(screen.findViewById(R.id.bt_select_country));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.regions_recycler_view);
        click(AppHost.item(list, 0));
        // Robolectric only records service starts, so this feeds them to the bound service to run
        // the connection.
        AppHost.runStartedServices(app, vpn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are at United States", text(R.id.tv_location_info));
        assertEquals("192.0.2.23", text(R.id.tv_ip));
    }

    @Test
    public void deniedVpnPermissionIsTold() {
        // A non-null prepare intent means the permission is not yet granted, and the screen treats
        // this as the user refusing.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        click(screen.findViewById(R.id.bt_connect));
        assertEquals("User canceled to grant vpn permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unservedCountryFallsBackWithoutToast() throws Exception {
        // "pl" is not among the served countries. The session config still records it, and the
        // fallback profile must appear within 2 s without any toast.
        screen.onCountrySelected(new Country("pl", 1));
        assertTrue(AppHost.idleUntil(() -> k.getConnectedProfile() != null, 2000));
        assertEquals("pl", HydraSdk.getLastSessionConfig().getCountry());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerWebsiteAndAppListActionsWorkHereToo() {
        // Each pair is a view id and the expected target: an activity class name, a data address
        // or an intent action.
        Object[][] actions = {
                {R.id.mn_share, Intent.ACTION_CHOOSER}, {R.id.mn_speed_test, "https://fast.com/"},
                {R.id.mn_disallow_apps, ExceptAppActivity.class.getName()}, {R.id.mn_feedback, "market://details?id=com.klmobile.maxvpnpro"},
                {R.id.mn_policy, "https://vpnapp.example/privacy-policy/"}, {R.id.mn_ip, "https://www.whatismyip.com/"},
                {R.id.bt_ip, ListAppActivity.class.getName()}};
        AppHost.assertTapsOpen(screen, actions);
        click(screen.findViewById(R.id.flOpenWeb));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etWeb)).setText("example.org");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btGo));
        assertEquals("http://example.org", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
