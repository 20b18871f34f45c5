/*
 * Drives Main2Activity under Robolectric against a real ServerDatabase and the OpenVPN service
 * controller that AppHost builds. The tests check server-list storage, connect and disconnect, the
 * country chooser, the connection timeout, bad server configs, the website dialogs and the drawer.
 * Each test starts from AppHost.reset() and opens the database before the activity is built. It
 * then waits until the server count and the saved regions show that the start-up downloads are
 * done. After that, tests tap views with AppHost.click and idle the main looper, so that posted
 * callbacks, dialogs and toasts have landed before anything is asserted.
 */
package com.bradaza.hydraclient;

import static com.bradaza.hydraclient.AppHost.click;
import static com.bradaza.hydraclient.AppHost.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaza.hydraclient.activity.ExceptAppActivity;
import com.bradaza.hydraclient.activity.HydraActivity;
import com.bradaza.hydraclient.activity.ListAppActivity;
import com.bradaza.hydraclient.activity.Main2Activity;
import com.bradaza.hydraclient.util.Preferences;
import com.bradaza.hydraclient.util.ServerDatabase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.klmobile.maxvpnpro.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.k;
import de.blinkt.openvpn.core.n;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen in OpenVPN mode. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    private MainApplication app;
    /**
     * Controller for the OpenVPN service. connectsThenCancels passes it to
     * AppHost.runStartedServices so the start requested by the connect tap is delivered to the
     * service.
     */
    private ServiceController<OpenVPNService> vpn;
    private Main2Activity screen;
    /**
     * Shared database helper; tests read counts and rows through it, and assertConfigGivesAppError
     * clears and refills the server table directly.
     */
    private ServerDatabase db;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        vpn = AppHost.vpnService(app);
        // the table exists before the screen's threads open the database
        db = new ServerDatabase(app);
        // getWritableDatabase is the call that makes the helper create its tables; the returned
        // handle is not kept.
        db.getWritableDatabase();
        // setup() runs the activity through create, start, resume and visible, so the screen's
        // background loading starts here.
        screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // the 12 bundled servers in allowed countries, then the 5 allowed ones of the served list
        assertTrue(AppHost.idleUntil(() -> db.countServers() == 17 && !Preferences.getSavedRegions(app).isEmpty(), 10000));
    }

    /**
     * Finds a view on the current screen, typed as TextView through findViewById's generic return.
     */
    private TextView text(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void savesServerListsAndShowsIpInfo() throws Exception {
        // At least one of the 17 stored servers carries the PL country code.
        assertTrue(db.hasCountryServer("PL"));
        assertEquals(5, Preferences.getSavedRegions(app).size());
        // The IP lookup finishes on another thread, so tv_ip is polled for up to 10000 ms rather
        // than read once.
        assertTrue(AppHost.idleUntil(() -> text(R.id.tv_ip).getText().toString().equals("127.0.0.1"), 10000));
        assertEquals("You are at Germany", text(R.id.tv_location_info).getText().toString());
        // The remove-ads button is hidden, the new-protocol button is shown, and tapping the
        // new-protocol button must start HydraActivity.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_remove_ads).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btUseNewProtocol).getVisibility());
        click(screen.findViewById(R.id.btUseNewProtocol));
        assertEquals(HydraActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectsThenCancels() throws Exception {
        // Two connections are recorded beforehand; with them, the connect below is followed by the
        // rate prompt whose negative button is checked.
        Preferences.incrementConnected(app);
        Preferences.incrementConnected(app);
        click(text(R.id.bt_connect));
        // The connect tap only requests OpenVPNService; runStartedServices delivers that start,
        // and idling the main looper lets the status updates reach the button and the labels.
        AppHost.runStartedServices(app, vpn);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("STOP", text(R.id.bt_connect).getText().toString());
        String ip = text(R.id.tv_ip).getText().toString();
        // The connected IP must lie in one of the three RFC 5737 documentation ranges.
        assertTrue(ip.startsWith("192.0.2.") || ip.startsWith("198.51.100.") || ip.startsWith("203.0.113."));
        assertTrue(text(R.id.tv_location_info).getText().toString().startsWith("You are at "));
        // The rate prompt's negative button reads "never", and choosing it must mark the rating as
        // decided in preferences.
        assertEquals(app.getString(R.string.never), latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(Preferences.isRateDecided(app));

        // Tapping STOP while connected asks for confirmation; the positive button disconnects,
        // returns the button to GO and shows the disconnected toast.
        click(text(R.id.bt_connect));
        click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(n.a());
        assertEquals("GO", text(R.id.bt_connect).getText().toString());
        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countryChooserConnectsToTheChosenCountry() {
        // The chooser lists 4 regions. Tapping item 2 must pick United Kingdom, start the VPN and
        // connect to a profile whose remote host starts with gb.
        click(screen.findViewById(R.id.bt_select_country));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.regions_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        click(AppHost.item(list, 2));

        // A GB server exists in the database, so the chosen country has a server to connect to.
        assertEquals("GB", db.getRandomServerIn("GB").getCountryShort());
        assertEquals("United Kingdom", text(R.id.tv_current_country_name).getText().toString());
        // nextVpnStart takes the pending VPN service start, which proves the choice also began a
        // connection.
        assertNotNull(AppHost.nextVpnStart(app));
        assertTrue(k.getConnectedProfile().getRemoteHost().startsWith("gb"));
    }

    @Test
    public void vpnThatDoesNotComeUpIsStoppedAndTriedAgain() {
        // The VPN is started but never reports up. Advancing the clock 13 seconds passes the
        // screen's timeout, which stops the VPN, starts it again and logs an open_vpn_timeout
        // analytics event.
        click(text(R.id.bt_connect));
        assertNotNull(AppHost.nextVpnStart(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // idle() then runs the tasks that the timeout posted for the current time, including the
        // second start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppHost.nextVpnStart(app));
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().stream().anyMatch(e -> e.name.equals("open_vpn_timeout")));
    }

    /**
     * Replaces the whole server table with one DE row of type vip that carries the given config,
     * so the connect tap can only use that row. The tap must end in the app error toast with no
     * connected profile.
     */
    private void assertConfigGivesAppError(String config) throws Exception {
        db.getWritableDatabase().delete("server_maxvpn_super", null, null);
        db.insertServer(new JSONObject().put("IP", "192.0.2.99").put("CountryShort", "DE")
                .put("OpenVPN_ConfigData_Base64", config), "vip");
        click(text(R.id.bt_connect));
        assertEquals(app.getString(R.string.app_error), ShadowToast.getTextOfLatestToast());
        assertNull(k.getConnectedProfile());
    }

    @Test
    public void configThatDoesNotDecodeGivesAppError() throws Exception {
        // The string contains characters outside the Base64 alphabet, so it cannot be decoded at
        // all.
        assertConfigGivesAppError("%%not base64%%");
    }

    @Test
    public void configWithoutRemoteGivesAppError() throws Exception {
        // The value is valid Base64 and decodes to client and dev lines but no remote line, so
        // decoding succeeds yet no server host can be read from it.
        assertConfigGivesAppError(Base64.encodeToString("client\ndev tun\n".getBytes(), Base64.DEFAULT));
    }

    @Test
    public void websiteDialogOpensSavesAndRemovesAddresses() {
        click(screen.findViewById(R.id.flOpenWeb));
        EditText address = ShadowDialog.getLatestDialog().findViewById(R.id.etWeb);
        address.setText("not an address");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btGo));
        assertEquals(app.getString(R.string.invalid_address), ShadowToast.getTextOfLatestToast());

        address.setText("Example.com");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbSave)).setChecked(true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btGo));
        assertEquals("http://example.com", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals("example.com", Preferences.getWebAddresses(app).get(0));

        // The saved-sites dialog opens the address when a row is tapped, and the row's remove
        // button deletes it from preferences.
        click(screen.findViewById(R.id.flOpenWeb2));
        RecyclerView sites = ShadowDialog.getLatestDialog().findViewById(R.id.rvSites);
        click(AppHost.item(sites, 0));
        assertEquals("http://example.com", shadowOf(screen).getNextStartedActivity().getDataString());
        click(AppHost.item(sites, 0).findViewById(R.id.btRemove));
        assertTrue(Preferences.getWebAddresses(app).isEmpty());
    }

    @Test
    public void drawerActionsOpenTheirTargets() {
        // The menu button opens the start drawer and Back closes it. settle lets the drawer
        // animation finish before each check.
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        click(screen.findViewById(R.id.bt_menu));
        AppHost.settle(screen.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        screen.onBackPressed();
        AppHost.settle(screen.getWindow().getDecorView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Pairs each tapped view id with what the started intent must show: a chooser action, an
        // address or an activity class name; tv_ip and mn_ip lead to the same address.
        Object[][] actions = {
                {R.id.mn_share, Intent.ACTION_CHOOSER}, {R.id.mn_speed_test, "https://fast.com/"},
                {R.id.mn_disallow_apps, ExceptAppActivity.class.getName()}, {R.id.mn_feedback, "market://details?id=com.klmobile.maxvpnpro"},
                {R.id.mn_policy, "https://developer.example/privacy-policy/"}, {R.id.mn_ip, "https://www.whatismyip.com/"},
                {R.id.tv_ip, "https://www.whatismyip.com/"}, {R.id.bt_ip, ListAppActivity.class.getName()}};
        AppHost.assertTapsOpen(screen, actions);
    }
}
