/*
 * Robolectric tests for the excluded-apps screen and the app list. They install three fake
 * packages: one user app with a launcher activity and two apps flagged as system apps. The loading
 * work is awaited with idleUntil, and the tests then filter through the search box and tap rows.
 * The first test follows an exclusion from a tap into Preferences, then into the bypass list of
 * the SDK session config, and back out on a second tap. The second test checks search, launching
 * an app and a pull-to-refresh that replaces the adapter.
 */
package com.bradaza.hydraclient;

import static com.bradaza.hydraclient.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.bradaza.hydraclient.activity.ExceptAppActivity;
import com.bradaza.hydraclient.activity.HydraActivity;
import com.bradaza.hydraclient.activity.ListAppActivity;
import com.bradaza.hydraclient.util.Preferences;
import com.klmobile.maxvpnpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/** The excluded-apps screen and the app list. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // This gives HydraActivity, built later in the first test, a service binder for its
        // bindService call.
        AppHost.vpnService(app);
        install("com.example.notes", "Notes", false);
        install("com.whatsapp", "WhatsApp", true);
        install("com.example.firmware", "Firmware", true);
        ComponentName notesMain = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notesMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only the notes package gets a MAIN/LAUNCHER filter, and that is the activity the launch
        // test expects to be started.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notesMain, launcher);
    }

    /**
     * Registers a package with the fake package manager. The system flag is the only difference
     * between the three installs.
     */
    private void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) AppHost.item(list, position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void exclusionToggleReachesTheSdkSession() throws Exception {
        ExceptAppActivity screen = Robolectric.buildActivity(ExceptAppActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null, 5000));
        // Three packages are installed but two rows are expected, and the second installed app's
        // label comes first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("WhatsApp", label(list, 0));

        ((EditText) screen.findViewById(R.id.etSearch)).setText("not");
        // The query "not" leaves only the notes app.
        assertEquals(1, list.getAdapter().getItemCount());
        click(AppHost.item(list, 0));
        // Row 0 is fetched again after the tap, because the tap can rebind the row; the disabled
        // marker must then be visible.
        assertEquals(View.VISIBLE, AppHost.item(list, 0).findViewById(R.id.iv_disabled).getVisibility());
        assertTrue(Preferences.getExceptApps(app).contains("com.example.notes"));

        // With one served country, HydraActivity can finish loading countries before the connect
        // tap.
        HydraSdk.setServedCountries(Collections.singletonList(new Country("de", 1)));
        HydraActivity vpn = Robolectric.buildActivity(HydraActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> !vpn.getCountries().isEmpty(), 5000));
        click(vpn.findViewById(R.id.bt_connect));
        // The saved exclusion has to appear in the bypass apps of the session config that the
        // connect tap built.
        assertTrue(HydraSdk.getLastSessionConfig().getBypassApps().contains("com.example.notes"));

        // The first screen's list is still live, so a second tap on the same row removes the
        // exclusion.
        click(AppHost.item(list, 0));
        assertFalse(Preferences.getExceptApps(app).contains("com.example.notes"));
    }

    @Test
    public void appListSearchesRefreshesAndLaunches() throws Exception {
        ListAppActivity screen = Robolectric.buildActivity(ListAppActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srl);
        // Waits for both the adapter and the end of the initial refresh spinner, so the counts
        // below are read after loading.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && !refresh.isRefreshing(), 5000));
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.etSearch)).setText("NOTES");
        // An upper-case query still finds one row, so the filter ignores letter case.
        assertEquals(1, list.getAdapter().getItemCount());
        click(AppHost.item(list, 0));
        assertEquals("com.example.notes.Main", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        RecyclerView.Adapter<?> before = list.getAdapter();
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field is
        // read to trigger a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh counts as done only once a new adapter instance has replaced the old one and
        // the spinner has stopped.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != before && !refresh.isRefreshing(), 5000));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
