/*
 * Checks the cold start: the application class is App, the package's launcher intent opens
 * SplashActivity, and once the splash's two seconds pass, the home screen shows the login
 * fragment.
 */
package com.sylevik.android.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sylevik.android.AppTestCase;
import com.sylevik.android.app.App;
import com.sylevik.android.features.auth.LoginFragment;
import com.sylevik.android.features.home.HomeActivity;
import com.sylevik.android.features.splash.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithTheLoginFormAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sylevik.android");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the paused main looper's clock by two seconds, so the splash's delayed work
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        HomeActivity home = next(splash, HomeActivity.class);
        assertTrue(shownFragment(home) instanceof LoginFragment);
    }
}
