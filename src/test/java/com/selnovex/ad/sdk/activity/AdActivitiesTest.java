/*
 * Checks the SDK's activities under Robolectric. A game-side splash subclass supplies the ad
 * options and the placement, records onAdShow, and moves to a main activity in gotoMainActivity.
 * The splash tests init DFAdApi first, with a valid or an empty key, since that decides whether an
 * ad shows or the splash leaves at once. The permission test runs DFPermissionActivity with and
 * without a permission list.
 */
package com.selnovex.ad.sdk.activity;

import static com.selnovex.ad.sdk.Recorder.click;
import static com.selnovex.ad.sdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdActivitiesTest {

    /**
     * The target that gotoMainActivity starts, so tests can check the next started activity.
     */
    public static class MainActivity extends Activity {
    }

    public static class GameSplashActivity extends DFSplashAdActivity {
        boolean shown;

        @Override
        protected int getPlatform() {
            // Platform code required by DFSplashAdActivity.
            return 102;
        }

        @Override
        protected AdDataOptions.Builder getSplashBuilder() {
            return new AdDataOptions.Builder(3).setSplashAppId("gdt1").setSplashUnitId("u1");
        }

        @Override
        protected String getPlacementId() {
            return "p_splash";
        }

        @Override
        public void onAdShow(AdInfo info) {
            shown = true;
        }

        /**
         * Starts the main activity and finishes the splash. The tests then see both the started
         * intent and isFinishing.
         */
        @Override
        public void gotoMainActivity() {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The activity passed to the options is built but never set up. An empty appKey makes the init
     * fail.
     */
    private static void initSdk(String appKey) {
        DFAdApi.getInstance().init(new AdInitOptions.Builder(Robolectric.buildActivity(Activity.class).get())
                .setAdAppId("app1").setAdAppKey(appKey).build());
    }

    @Test
    public void splashActivityShowsItsAdThenLeavesForMain() {
        initSdk("key1");
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // The ad is shown only after posted main-looper work runs.
        idle();
        assertTrue(splash.shown);
        // The ad's view is the single child of the splash's container.
        assertEquals(1, splash.adContainer.getChildCount());
        assertFalse(splash.isFinishing());
        // Skip dismisses the ad, which leads to gotoMainActivity.
        click(splash, "Skip");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashActivityLeavesAtOnceWithoutAnAd() {
        // With init failed, setup alone already starts the main activity, without any idle.
        initSdk("");
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionActivityFinishesOnceGranted() {
        // The permission list is passed as a string array extra under KEY_PERMISSION_LIST.
        Intent intent = new Intent().putExtra(DFPermissionActivity.KEY_PERMISSION_LIST, new String[]{Manifest.permission.READ_PHONE_STATE});
        DFPermissionActivity activity = Robolectric.buildActivity(DFPermissionActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Delivers the grant for the recorded request code. The activity finishes only after this
        // result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());

        // Without a permission list the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DFPermissionActivity.class).setup().get().isFinishing());
    }
}
