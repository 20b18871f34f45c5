/*
 * Covers the application start, the splash screen, push messages and server settings, using
 * HydraSdk's static setters and Robolectric's main looper. setUp clears HydraSdk's session state,
 * which leaves its init settings in place, and makes Germany the only served country. HydraSdk
 * answers every call through a Handler on the main looper, so tests idle the looper before they
 * read results.
 */
package com.bradaza.hydraclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.SessionConfig;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.bradaza.hydraclient.activity.HydraActivity;
import com.bradaza.hydraclient.activity.Main2Activity;
import com.bradaza.hydraclient.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.klmobile.maxvpnpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The start, push messages and the server settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Germany is the only country the country list returns and the only one a session can be
        // opened in.
        HydraSdk.setServedCountries(Collections.singletonList(new Country("de", 3)));
    }

    /**
     * Runs the splash screen and checks its timing: nothing is started after 2400 ms, and after
     * 200 ms more the splash has finished and started the next screen, whose intent is returned.
     */
    private Intent runSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void applicationStartsTheSdkAndTheSplashOpensTheMainScreen() {
        // Creating the application already registered the vpn notification channel and initialized
        // HydraSdk with the default base URL and that channel.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("vpn"));
        assertEquals("https://backend.bradaza.com", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("vpn", HydraSdk.getNotificationConfig().getChannelId());
        // The interstitial field is set, while getInterstitialAd answers null at this point.
        assertNotNull(app.interstitialAd);
        assertNull(app.getInterstitialAd());

        Intent next = runSplash();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The splash signed in to HydraSdk and stored the served countries as JSON in shared
        // preferences under hydra_countries.
        assertTrue(HydraSdk.isLoggedIn());
        assertTrue(app.getSharedPreferences("MAXVPNPRO_PREF", 0).getString("hydra_countries", "").contains("\"de\""));
    }

    @Test
    public void splashOpensTheSdkScreenWhenTheVpnIsConnected() {
        // The login callbacks do nothing; the test reads the signed-in state from HydraSdk
        // directly.
        Callback<User> login = new Callback<User>() {
            @Override
            public void success(User user) {
            }

            @Override
            public void failure(HydraException error) {
            }
        };
        // login sets the signed-in flag at once, before the session start below checks it; only
        // the callbacks wait for the looper.
        HydraSdk.login(AuthMethod.anonymous(), login);
        // Starts a session so HydraSdk's VPN state becomes CONNECTED; a failure callback throws,
        // so the test fails when the looper runs it.
        HydraSdk.a(new SessionConfig.a_2().b("m_ui").c("de").b(), new Callback<ServerCredentials>() {
            @Override
            public void success(ServerCredentials credentials) {
            }

            @Override
            public void failure(HydraException error) { throw new AssertionError(error); 
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // While a session is running, the splash opens HydraActivity instead of Main2Activity.
        assertEquals(HydraActivity.class.getName(), runSplash().getComponent().getClassName());

        // both main screens, opened with no country chosen, show the running session; once
        // destroyed they stop refreshing it
        AppHost.vpnService(app);
        List<ActivityController<? extends Activity>> screens = Arrays.asList(
                Robolectric.buildActivity(HydraActivity.class).setup(), Robolectric.buildActivity(Main2Activity.class).setup());
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : screens) {
            assertEquals(app.getString(R.string.stop), ((TextView) screen.get().findViewById(R.id.bt_connect)).getText().toString());
            // Each screen is destroyed right after its check, so later VPN state changes have no
            // live screen to update.
            screen.pause().stop().destroy();
        }
        // Stopping the session sets HydraSdk's state to IDLE. After 11 seconds of main-looper
        // time, the destroyed screens must still show STOP because nothing updates them any more.
        HydraSdk.a("m_ui", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        for (ActivityController<? extends Activity> screen : screens) {
            assertEquals(app.getString(R.string.stop), ((TextView) screen.get().findViewById(R.id.bt_connect)).getText().toString());
        }
    }

    @Test
    public void pushMessageIsPostedAsNotificationOpeningTheMainScreen() {
        // A message without a body posts nothing. A message with the body "Servers updated"
        // becomes a notification titled with the app name, and its tap intent opens Main2Activity.
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), null));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), "Servers updated"));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Servers updated", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void serverSettingsAreStoredAndHandedToTheSdk() {
        // saveServerSettings passes the URL and carrier id to HydraSdk at once; an empty URL and a
        // null carrier fall back to the default values checked below.
        app.saveServerSettings("https://vpn.example", "carrier-7");
        assertEquals("https://vpn.example", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("carrier-7", HydraSdk.getClientInfo().getCarrierId());

        app.saveServerSettings("", null);
        assertEquals("https://backend.bradaza.com", HydraSdk.getClientInfo().getBaseUrl());
        assertEquals("YOUR_CARRIER_ID", HydraSdk.getClientInfo().getCarrierId());
    }
}
