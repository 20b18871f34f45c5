package com.bradaza.hydraclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.bradaza.hydraclient.activity.SplashActivity;
import com.klmobile.maxvpnpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start (README): runs the app in its host. Robolectric creates MainApplication from the
 * manifest and starts the launcher; the splash timer runs out and the next screen is started; this
 * prints what that screen shows and saves a picture of it. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // There is no AppHost.reset here; only the endpoints and the service binding are prepared.
        AppHost.startEndpoints();
        AppHost.vpnService(app);
        HydraSdk.setServedCountries(Arrays.asList(new Country("de", 12), new Country("gb", 8), new Country("ca", 5)));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances the main looper's clock by 2600 ms, so the splash's delayed start runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is taken from the started intent and the intent is passed on, so the next
        // screen gets the same extras the splash gave it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TextView location = screen.findViewById(R.id.tv_location_info);
        // The result is ignored; if the text never appears within 15 s, the screen is printed and
        // drawn as it stands.
        AppHost.idleUntil(() -> location.getText().toString().startsWith("You are at"), 15000);

        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the 360×640 dp xhdpi qualifier gives a
        // 720×1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in the build's target
        // folder.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth-first and prints each non-empty text in layout order. A view that is
     * INVISIBLE or GONE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
