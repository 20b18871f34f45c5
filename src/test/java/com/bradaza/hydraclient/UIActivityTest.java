/*
 * Walks UIActivity through sign-in, region choice, connect and disconnect against HydraSdk. Two
 * countries are served, and 1 MiB of a 10 MiB limit is already used. Each step taps a button and
 * then reads the screen's state labels.
 */
package com.bradaza.hydraclient;

import static com.bradaza.hydraclient.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.bradaza.hydraclient.activity.UIActivity;
import com.klmobile.maxvpnpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The login/connect screen that UIActivity_ViewBinding wires. */
@RunWith(RobolectricTestRunner.class)
public class UIActivityTest {
    @Test
    public void logsInChoosesServerConnectsAndDisconnects() throws Exception {
        AppHost.reset();
        HydraSdk.setServedCountries(Arrays.asList(new Country("de", 4), new Country("gb", 2)));
        // 1024 * 1024 bytes used and a limit of 10 * 1024 * 1024 show as 1.0 MiB and 10.0 MiB.
        // Because the amount used is below the limit, the session start is not refused for
        // traffic.
        HydraSdk.setTraffic(1024 * 1024, 10 * 1024 * 1024);
        UIActivity screen = Robolectric.buildActivity(UIActivity.class).setup().get();
        TextView loginState = screen.findViewById(R.id.login_state);
        TextView connectionState = screen.findViewById(R.id.connection_state);
        assertEquals("Not logged in", loginState.getText().toString());

        click(screen.findViewById(R.id.login_btn));
        assertEquals("Logged in", loginState.getText().toString());

        click(screen.findViewById(R.id.optimal_server_btn));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.regions_recycler_view);
        // The country list arrives after the dialog opens, so the list is polled until both served
        // countries appear. Item 1 follows gb in the served order and is shown as United Kingdom.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        click(AppHost.item(list, 1));
        assertEquals("United Kingdom", ((TextView) screen.findViewById(R.id.selected_server)).getText().toString());

        click(screen.findViewById(R.id.connect_btn));
        // The last session config records gb, which shows that the chosen region was requested
        // rather than the first served country.
        assertEquals("gb", HydraSdk.getLastSessionConfig().getCountry());
        assertEquals("CONNECTED", connectionState.getText().toString());
        assertEquals("Disconnect", ((TextView) screen.findViewById(R.id.connect_btn)).getText().toString());
        assertEquals("1.0 MiB", ((TextView) screen.findViewById(R.id.traffic_stats)).getText().toString());
        assertEquals("10.0 MiB", ((TextView) screen.findViewById(R.id.traffic_limit)).getText().toString());

        // A second tap on the same button stops the session, and the state label returns to IDLE.
        click(screen.findViewById(R.id.connect_btn));
        assertEquals("IDLE", connectionState.getText().toString());
    }
}
