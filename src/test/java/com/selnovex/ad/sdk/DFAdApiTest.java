/*
 * Tests the DFAdApi singleton end to end under Robolectric. setUp initialises it with an app id,
 * app key and an agent_id extension, and clears RecordingComponent.CALLS so that each test sees
 * only its own component calls. Ads are created by type code (0 rewarded, 1 interstitial, 2
 * banner, 3 splash, 4 native) with a Recorder as their listener. Each test starts or loads the ad,
 * idles the main looper, clicks on-screen text through Recorder, and compares the ordered callback
 * names. Other tests check event dispatch and lifecycle fan-out to the recording component.
 */
package com.selnovex.ad.sdk;

import static com.selnovex.ad.sdk.Recorder.click;
import static com.selnovex.ad.sdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.model.NativeAd;
import com.selnovex.ad.sdk.model.SplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DFAdApiTest {
    private Activity activity;
    /**
     * A single Recorder is shared by every ad a test creates. Its events list is cleared by hand
     * when one test checks several ads.
     */
    private final Recorder recorder = new Recorder();

    /**
     * The agent_id extension arrives at RecordingComponent.init as a Bundle entry. That is why a
     * successful init records "init:a1".
     */
    static boolean init(Activity activity, String appId, String appKey) {
        return DFAdApi.getInstance().init(new AdInitOptions.Builder(activity).setAdAppId(appId).setAdAppKey(appKey)
                .setExtensionData(Collections.<String, Object>singletonMap("agent_id", "a1")).build());
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(init(activity, "app1", "key1"));
        // Cleared after setUp's own init, so that call's "init:a1" is not counted by the later
        // assertions.
        RecordingComponent.CALLS.clear();
    }

    /**
     * The cast to T is unchecked. Callers must pick a type code whose ad matches the declared
     * type, such as 2 for BannerAd.
     */
    private <T extends IAd> T create(int type, String placementId) {
        T ad = DFAdApi.getInstance().createAd(activity, new AdDataOptions.Builder(type).setPlacementId(placementId).build());
        ad.setAdListener(recorder);
        return ad;
    }

    /**
     * The container becomes the activity's content view. Ads placed in it can then be found by
     * text from the decor view.
     */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void initNeedsAppIdAndKey() {
        // Both calls fail, one with an empty key and one with a null id. Although setUp had
        // initialised the SDK, createAd returns null afterwards, so a failed init leaves it
        // uninitialised.
        assertFalse(init(activity, "app1", ""));
        assertFalse(init(activity, null, "key1"));
        assertNull(DFAdApi.getInstance().createAd(activity, new AdDataOptions.Builder(0).setPlacementId("p").build()));
        assertTrue(init(activity, "app1", "key1"));
        assertTrue(DFAdApi.getInstance().isInited());
        assertNotNull(DFAdApi.getInstance().createAd(activity, new AdDataOptions.Builder(0).setPlacementId("p").build()));
        // The failed inits never reached the component, so the first recorded call comes from the
        // successful one.
        assertEquals("init:a1", RecordingComponent.CALLS.get(0));
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() {
        IAd ad = create(0, "p_reward");
        assertEquals(0, ad.getType());
        ad.start(activity);
        idle();
        // A rewarded ad runs from load to reward by itself once the looper is idled. "close" only
        // arrives after the Close click.
        assertEquals(Arrays.asList("loaded", "show", "videoStart", "videoEnd", "reward"), recorder.events);
        assertTrue(recorder.lastShown.contains("p_reward"));
        click(activity, "Close");
        // The close is the sixth event, at index 5, after the five automatic ones.
        assertEquals("close", recorder.events.get(5));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        create(1, "p_inter").start(activity);
        idle();
        click(activity, "Close");
        assertEquals(Arrays.asList("loaded", "show", "videoStart", "videoEnd", "close"), recorder.events);
    }

    @Test
    public void bannerShowsInItsContainer() {
        FrameLayout container = container();
        BannerAd ad = create(2, "p_banner");
        ad.setViewContainer(container);
        ad.start(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "show"), recorder.events);
        // Clicking the banner's "Ad" text reports "clicked". Clicking "Close" reports "close" and
        // removes the banner from the container, which is left with no children.
        click(activity, "Ad");
        click(activity, "Close");
        assertEquals(Arrays.asList("loaded", "show", "clicked", "close"), recorder.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeRendersIntoTheGamesLayout() {
        FrameLayout container = container();
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        FrameLayout media = new FrameLayout(activity);
        media.setId(View.generateViewId());
        FrameLayout icon = new FrameLayout(activity);
        icon.setId(View.generateViewId());
        layout.addView(title);
        layout.addView(media);
        layout.addView(icon);
        TextView close = new TextView(activity);
        NativeAd ad = create(4, "p_native");
        // The recorder is also the button click listener, so a click on the native close view
        // records "closeClick" rather than "close".
        ad.setButtonClickListener(recorder);
        ad.setViewContainer(container);
        ad.setNativeDisplayer(new NativeAd.NativeDisplayer(layout).setCloseView(close).setTitleViewId(title.getId())
                .setMediaContainerViewId(media.getId()).setIconContainerViewId(icon.getId()));
        ad.start(activity);
        idle();
        // The title view given by id is filled with "Ad of " followed by the placement id.
        assertEquals("Ad of p_native", title.getText().toString());
        title.performClick();
        close.performClick();
        assertEquals(Arrays.asList("loaded", "show", "clicked", "closeClick"), recorder.events);
    }

    @Test
    public void nativeRendersWithoutAnIconContainer() {
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        NativeAd ad = create(4, "p_native");
        ad.setViewContainer(container());
        // The displayer's root is the title view itself, with no media or icon container ids set.
        // Rendering still fills the title.
        ad.setNativeDisplayer(new NativeAd.NativeDisplayer(title).setTitleViewId(title.getId()));
        ad.start(activity);
        idle();
        assertEquals("Ad of p_native", title.getText().toString());
    }

    @Test
    public void splashGoesToMainAfterDismissOrFailedLoad() {
        SplashAd ad = create(3, "p_splash");
        ad.setViewContainer(container());
        // The activity is resumed before start.
        ad.onActivityResume(activity);
        ad.start(activity);
        idle();
        click(activity, "Skip");
        // Skipping dismisses the splash and then asks the game to go to its main screen.
        assertEquals(Arrays.asList("loaded", "show", "dismiss", "gotoMain"), recorder.events);

        recorder.events.clear();
        SplashAd failing = create(3, "");
        failing.setViewContainer(container());
        failing.onActivityResume(activity);
        failing.start(activity);
        idle();
        // An empty placement id fails the load, but the splash still sends the game to its main
        // screen.
        assertEquals(Arrays.asList("loadFailed", "gotoMain"), recorder.events);
    }

    @Test
    public void failedLoadIsReportedAndNothingShows() {
        create(0, "").start(activity);
        idle();
        // A failed rewarded load also reports a failed video play. No show event follows.
        assertEquals(Arrays.asList("loadFailed", "videoFailed"), recorder.events);
        assertTrue(recorder.lastError.contains("placement id is empty"));

        recorder.events.clear();
        BannerAd banner = create(2, "p_banner");
        banner.start(activity);
        // Without a container the banner fails at once. This is checked before any idle, so the
        // failure is reported synchronously.
        assertEquals(Collections.singletonList("loadFailed"), recorder.events);
        assertTrue(recorder.lastError.contains("view container"));
        // given a container, the same banner shows
        banner.setViewContainer(container());
        // Starting the same banner again after the failure works once a container is set.
        banner.start(activity);
        idle();
        assertEquals(Arrays.asList("loadFailed", "loaded", "show"), recorder.events);
    }

    @Test
    public void preloadedAdWaitsForStart() {
        IAd ad = create(1, "p_pre");
        ad.load();
        idle();
        // show on a preloaded ad is not heard. Only start leads to the show and video events.
        ad.show(activity);
        idle();
        assertEquals(Collections.singletonList("loaded"), recorder.events);
        ad.start(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "show", "videoStart", "videoEnd"), recorder.events);
        click(activity, "Close");
        // preloaded again, the first start shows it
        ad.load();
        idle();
        ad.start(activity);
        idle();
        // The first run left four events at indices 0 to 3, so index 4 is its close. Indices 5 and
        // 6 are the second load and show.
        assertEquals(Arrays.asList("close", "loaded", "show"), recorder.events.subList(4, 7));
        // nothing cached: a status without a top ad
        assertNotNull(new ToponInterstitialAdAdapter(activity, "p_pre", DFAdApi.getInstance(), null).checkStatus());
    }

    @Test
    public void eventsReachBehaviourComponentWithTheirArguments() {
        DFAdApi api = DFAdApi.getInstance();
        // Each event code maps to its own component method: 16 to login, 13 to createRole, 15 to
        // levelup, 12 to pay, 10 to enterGame and 17 to logout. Any other code, here 14, goes to
        // the generic dispatchEvent.
        api.dispatchEvent(16, new AdEventOptions.Builder().setUserId("u1").build());
        api.dispatchEvent(13, new AdEventOptions.Builder().setServiceId("s1").setRoleId("r1").build());
        api.dispatchEvent(15, new AdEventOptions.Builder().setRoleId("r1").setRoleLevel(9).build());
        api.dispatchEvent(12, new AdEventOptions.Builder().setOrderId("o1").setProductId("g1").setProductName("Gems")
                .setAmount(600).build());
        // Called without options, enterGame still receives an empty role id rather than null.
        // Otherwise the recorded entry would be "enterGame:null".
        api.dispatchEvent(10);
        api.dispatchEvent(17);
        api.dispatchEvent(14, new AdEventOptions.Builder().setRoleId("r2").build());
        assertEquals(Arrays.asList("login:u1", "createRole:s1,r1", "levelup:9,r1", "pay:o1,g1,Gems,600", "enterGame:",
                "logout", "event:14,r2"), RecordingComponent.CALLS);
    }

    @Test
    public void lifecycleFansOutToComponents() {
        DFAdApi api = DFAdApi.getInstance();
        // Each application and activity callback reaches the component once, in the order called.
        api.onAppAttachBaseContext(activity.getApplication());
        api.onAppCreate(activity.getApplication());
        api.onAppConfigurationChanged(activity.getApplication(), new Configuration());
        api.onActivityCreate(activity);
        api.onActivityStart(activity);
        api.onActivityResume(activity);
        api.onActivityNewIntent(activity, null);
        api.onActivityPause(activity);
        api.onActivityStop(activity);
        api.onActivityDestroy(activity);
        assertEquals(Arrays.asList("appAttach", "appCreate", "appConfig", "create", "start", "resume", "newIntent",
                "pause", "stop", "destroy"), RecordingComponent.CALLS);
    }
}
