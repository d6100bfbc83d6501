/*
 * Exercises DafaAdPlugin the way the host drives it: init with the example game's GamePresenter,
 * then showAd for several ad types, player events, activity resume and the application proxy
 * callbacks. Listener callbacks append short tags to heard, while calls reaching the ad SDK are
 * recorded in the static RecordingComponent.CALLS, so each test compares ordered lists.
 * Recorder.idle runs the pending ad work and click presses a labelled view in the activity.
 */
package com.selvora.sdk;

import static com.selnovex.ad.sdk.Recorder.click;
import static com.selnovex.ad.sdk.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import com.selnovex.ad.sdk.RecordingComponent;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.RewardVideoAdListener;
import com.zrgame.base.GamePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DafaAdPluginTest {
    private Activity activity;
    private final DafaAdPlugin plugin = new DafaAdPlugin();
    private final List<String> heard = new ArrayList<>();

    /**
     * Records each callback as a tag; the reward tag records only whether adInfo mentions
     * placement p_dafa, and the deeplink callback records nothing.
     */
    private final RewardVideoAdListener listener = new RewardVideoAdListener() {
        public void onAdReward(String adInfo) { heard.add("reward:" + adInfo.contains("p_dafa")); }
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdLoadFailed(String errorInfo) { heard.add("loadFailed:" + errorInfo); }
        public void onAdShow(String adInfo) { heard.add("show"); }
        public void onAdShowFailed(String adInfo, String errorInfo) { heard.add("showFailed"); }
        public void onAdClose(String adInfo) { heard.add("close"); }
        public void onAdClicked(String adInfo) { heard.add("clicked"); }
        public void onDeeplinkCallback(boolean success, String adInfo) { }
        public void onVideoPlayStart(String adInfo) { heard.add("videoStart"); }
        public void onVideoPlayEnd(String adInfo) { heard.add("videoEnd"); }
        public void onVideoPlayFailed(String adInfo, String errorInfo) { heard.add("videoFailed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the host program starts the plug-in, with the example game's presenter
        plugin.init(new GamePresenter(activity));
        // CALLS is a static list shared by every test, so it is cleared after init and each test's
        // expected list starts empty.
        RecordingComponent.CALLS.clear();
    }

    @Test
    public void showAdFromHostHearsTheReward() {
        assertTrue(plugin.isInited());
        // Type 0 with placement p_dafa is the case that plays a video and rewards in this test.
        plugin.showAd(activity, 0, new AdOptions("p_dafa"), listener);
        idle();
        // Pressing Close ends the ad; the expected order is load, show, video start and end,
        // reward true, close, and then a second loaded.
        click(activity, "Close");
        // closing loads the next ad ahead; it waits for the next showAd
        assertEquals(Arrays.asList("loaded", "show", "videoStart", "videoEnd", "reward:true", "close", "loaded"), heard);
    }

    @Test
    public void bannerAndSplashShowInTheActivity() {
        // Each request reports loaded and then show, and the two pairs arrive in request order.
        plugin.showAd(activity, 2, new AdOptions("p_banner"), listener);
        plugin.showAd(activity, 3, new AdOptions("p_splash"), listener);
        idle();
        assertEquals(Arrays.asList("loaded", "show", "loaded", "show"), heard);
        // the splash's own Skip, in the activity
        click(activity, "Skip");
        // Only the entries after the first four are searched, so the close must come from the Skip
        // click.
        assertTrue(heard.toString(), heard.subList(4, heard.size()).contains("close"));
    }

    @Test
    public void unknownTypeOrEmptyPlacementFails() {
        // Type 4 fails at once, before any idle, with the generic load failure; an empty placement
        // id for type 1 fails only after idle, in one callback whose text names the reason.
        plugin.showAd(activity, 4, new AdOptions("p_dafa"), listener);
        assertEquals(Arrays.asList("loadFailed:load ad failed"), heard);
        heard.clear();
        plugin.showAd(activity, 1, new AdOptions(""), listener);
        idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).contains("placement id is empty"));
    }

    @Test
    public void playerEventsReachTheAdSdkWithThePluginsCodes() {
        // Expected mapping: login and register pass the uid; status 1 gives enterGame with no
        // arguments, 2 createRole with server and role id, 3 an event with code 14, 4 levelup with
        // level 12; status 5 adds no call, and resume is forwarded.
        plugin.login("u1");
        plugin.register("u2");
        plugin.onPlayerStatusChange(new YJUserExtraData(1, "s1", "r1", "Hero", 1));
        plugin.onPlayerStatusChange(new YJUserExtraData(2, "s1", "r1", "Hero", 1));
        plugin.onPlayerStatusChange(new YJUserExtraData(3, "s1", "r1", "Hero", 1));
        plugin.onPlayerStatusChange(new YJUserExtraData(4, "s1", "r1", "Hero", 12));
        plugin.onPlayerStatusChange(new YJUserExtraData(5, "s1", "r1", "Hero", 12));
        plugin.onActivityResume(activity);
        assertEquals(Arrays.asList("login:u1", "register:u2", "enterGame:", "createRole:s1,r1", "event:14,r1",
                "levelup:12,r1", "resume"), RecordingComponent.CALLS);
    }

    @Test
    public void applicationForwardsLifecycle() {
        // Only the three proxy callbacks are checked, and each must reach the recorder in order
        // under its own tag.
        DafaAdApplication application = new DafaAdApplication();
        application.onProxyAttachBaseContext(activity.getApplication());
        application.onProxyCreate(new YJSDKParams());
        application.onProxyConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("appAttach", "appCreate", "appConfig"), RecordingComponent.CALLS);
    }
}
