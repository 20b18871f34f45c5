/*
 * Robolectric unit tests for the stored lists in Preferences, the names and flags of
 * ServerLocation, and the formats of ByteFormatter. Each test runs against the application context
 * and assumes its stored lists start empty. The cases trace duplicates, removal positions, dropped
 * entries, resource fallbacks and unit rounding through worked values.
 */
package com.bradaza.hydraclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.util.ByteFormatter;
import com.bradaza.hydraclient.util.Preferences;
import com.klmobile.maxvpnpro.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Preferences lists, ServerLocation names and flags, ByteFormatter. */
@RunWith(RobolectricTestRunner.class)
public class LocalRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exceptAppsAddOnceAndRemoveAnyEntry() {
        for (String app : new String[]{"com.example.alpha", "org.example.beta", "net.example.gamma", "io.example.delta"}) {
            Preferences.addExceptApp(context, app);
        }
        // Adding a package that is already present changes nothing, and the insertion order is
        // kept.
        Preferences.addExceptApp(context, "org.example.beta");
        assertEquals(List.of("com.example.alpha", "org.example.beta", "net.example.gamma", "io.example.delta"),
                Preferences.getExceptApps(context));
        // These removals take the middle, first and last entries in turn, and the other entries
        // keep their order.
        Preferences.removeExceptApp(context, "org.example.beta");
        assertEquals(List.of("com.example.alpha", "net.example.gamma", "io.example.delta"), Preferences.getExceptApps(context));
        Preferences.removeExceptApp(context, "com.example.alpha");
        assertEquals(List.of("net.example.gamma", "io.example.delta"), Preferences.getExceptApps(context));
        Preferences.removeExceptApp(context, "io.example.delta");
        assertEquals(List.of("net.example.gamma"), Preferences.getExceptApps(context));
    }

    @Test
    public void webAddressesIgnoreCaseDuplicatesAndRemove() {
        Preferences.addWebAddress(context, "Example.org");
        // A duplicate that differs only in case is dropped, and the first spelling is kept.
        Preferences.addWebAddress(context, "EXAMPLE.ORG");
        Preferences.addWebAddress(context, "example.net");
        // The newest address comes first: example.net was added last but is listed first.
        assertEquals(List.of("example.net", "Example.org"), Preferences.getWebAddresses(context));
        Preferences.removeWebAddress(context, "example.net");
        assertEquals(List.of("Example.org"), Preferences.getWebAddresses(context));
    }

    @Test
    public void savedRegionsNeedNameAndCodeAndAreUniqueByCode() throws Exception {
        // Four of the five entries are dropped or kept as follows: an empty name is dropped, a
        // missing code is dropped, and "DE" counts as a duplicate of "de", so only Germany and
        // Zedland remain.
        Preferences.saveCountriesJson(context, new JSONArray("[{name:'Germany',code:'de'},{name:'',code:'fr'},"
                + "{name:'Nowhere'},{name:'Germany again',code:'DE'},{name:'Zedland',code:'zz'}]"));
        List<String> regions = new ArrayList<>();
        for (ServerLocation region : Preferences.getSavedRegions(context)) {
            regions.add(region.getCountryCode() + "=" + region.getName());
        }
        assertEquals(List.of("de=Germany", "zz=Zedland"), regions);
    }

    @Test
    public void knownCodeUsesResourcesUnknownFallsBack() {
        // An upper-case code is stored in lower case, and the name and flag come from resources.
        ServerLocation india = new ServerLocation("IN", context);
        assertEquals("in", india.getCountryCode());
        assertEquals("India", india.getName());
        assertEquals("in", context.getResources().getResourceEntryName(india.getFlagRes()));
        // For a known code the resource name wins over the given name.
        ServerLocation withLong = new ServerLocation("gb", "Britain", context);
        assertEquals("United Kingdom", withLong.getName());
        assertEquals(R.drawable.gb, withLong.getFlagRes());

        // An unknown code with no name gets "" and the "us" flag.
        ServerLocation plain = new ServerLocation("ZZ", context);
        assertEquals("", plain.getName());
        assertEquals(R.drawable.us, plain.getFlagRes());
        // For an unknown code, a given name is used as it is.
        assertEquals("Zedland", new ServerLocation("zz", "Zedland", context).getName());
    }

    @Test
    public void formatMegabytesRounds() {
        assertEquals("5", ByteFormatter.formatMegabytes(5L * 1024 * 1024));
        // 1536 KiB is 1.5 MiB, which rounds up to "2".
        assertEquals("2", ByteFormatter.formatMegabytes(1536L * 1024));
    }

    @Test
    public void formatBytesBelowUnitBinaryAndSi() {
        // Below 1024 the value stays in bytes. 1536 × 1024 / 1024² gives 1.5 MiB, and with SI
        // units 1000 bytes gives 1.0 kB.
        assertEquals("1023 B", ByteFormatter.formatBytes(1023, false));
        assertEquals("1.5 MiB", ByteFormatter.formatBytes(1536L * 1024, false));
        assertEquals("1.0 kB", ByteFormatter.formatBytes(1000, true));
    }
}
