/*
 * Runs the example game's activities on Robolectric against StubServer. The launcher splash shows
 * an ad and opens MainActivity when the ad is dismissed or when no ad comes, and MainActivity
 * inits and then starts the SDK's login screen. nextStarted peeks without consuming, so a later
 * check still sees the same intent.
 */
package com.zrgame.base;

import static com.selnovex.ad.sdk.Recorder.click;
import static com.selnovex.ad.sdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.anythink.core.api.ATSDK;
import com.sdk.leoapplication.view.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The example game: its splash (C10) and its main activity's start (C1, C2). */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Null when nothing has been started, which lets the splash test assert that no activity
        // opened before Skip.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsTheSplashAdThenTheMainActivityOnDismiss() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GameSplashActivity.class.getName(), launch.getComponent().getClassName());
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, launch).setup().get();
        idle();
        // Before Skip, the splash must not have started anything.
        assertNull(nextStarted());
        click(splash, "Skip");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheMainActivityAtOnceWhenNoAdComes() {
        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).create();
        // the mediation has no ad for the request under way
        ATSDK.init(app, "", "");
        splash.start().resume();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted());
        ATSDK.init(app, MainActivity.AD_APP_ID, MainActivity.AD_APP_KEY);
    }

    @Test
    public void mainActivityInitsThenOpensTheLoginScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // waitFor pumps the main looper for up to about ten seconds until BaseActivity is the next
        // started activity.
        assertTrue(TestEnv.waitFor(() -> BaseActivity.class.getName().equals(nextStarted())));
        // The first log line under the Game tag reports the init result.
        assertEquals("init: true", ShadowLog.getLogsForTag("Game").get(0).msg);
        // getNextStartedActivity consumes the intent peeked above; the tag extra must be 33, and 0
        // is the default if the extra is absent.
        assertEquals(33, shadowOf(app).getNextStartedActivity().getIntExtra(BaseActivity.SHOW_TAG_FRAGMENT, 0));
    }
}
