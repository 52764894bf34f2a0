package com.minotix.drawingpicproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's host (start.sh): starts the app from its launcher under Robolectric, with
 * config_url set from the config.url property, and prints the screen it reached. Surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the launcher against a config URL and gives the Intent of the screen it opens. */
    public static Intent launch(String configUrl) throws Exception {
        return next(start(configUrl));
    }

    /** Starts the launcher against a config URL. */
    public static ShadowActivity start(String configUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("config_url", configUrl).commit();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return shadowOf(Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get());
    }

    /** Waits for the launcher to open its next screen and gives that screen's Intent. */
    public static Intent next(ShadowActivity launcher) throws InterruptedException {
        // The answer comes on OkHttp's thread; the screen opens 2 s after it.
        for (int i = 0; i < 100 && launcher.peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        return launcher.getNextStartedActivity();
    }

    @Test
    public void start() throws Exception {
        Intent next = launch(System.getProperty("config.url"));
        String screen = next.getComponent().getClassName();
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next).setup();
        System.out.println("Reached " + screen + (next.getData() == null ? "" : " on " + next.getData()));
    }
}
