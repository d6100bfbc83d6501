/*
 * Exercises the channel framework end to end through the DFPlatformAPI singleton, against
 * StubServer and a Robolectric application. freshStart resets TestEnv and builds a game activity,
 * and most tests then call initGame. Accounts are registered directly on the server, and login
 * goes through the real login screen. Results arrive asynchronously in heard, as strings such as
 * "init true" or "pay false", so tests poll with TestEnv.waitFor before comparing. The tests cover
 * init with permissions, login and logout, pay refusal and the pay dialog, player-info reports,
 * ads through showAd, exit, configuration and listener handling, and forwarding of activity
 * callbacks.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.sdk.leoapplication.view.dialog.PayDialog;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
import com.selnovex.ad.sdk.RecordingComponent;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import static org.junit.Assert.assertThrows;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.ad.listener.VideoAdListener;
import android.widget.FrameLayout;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The channel framework through DFPlatformAPI and the channel the manifest names, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DFPlatformAPITest {
    /**
     * The permissions that init asks for. Tests deny or grant exactly this set.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private DFPlatformAPI api;
    private Activity game;

    /**
     * Adds an "<operation> <success>" entry to heard for each SDK result, for example "login
     * true".
     */
    private final DFPlatformAPI.ISDKResultListener listener = TestEnv.listener(heard);

    /** The game's listener of a rewarded video: reward and video events both. */
    private interface RewardVideoListener extends RewardAdListener, VideoAdListener { }

    /**
     * Records each ad callback under a short name in the same heard list as the SDK results. Ad
     * tests clear heard after init for this reason.
     */
    private final RewardVideoListener adListener = new RewardVideoListener() {
        public void onAdReward(String adInfo) { heard.add("reward"); }
        public void onVideoPlayStart(String adInfo) { heard.add("video start"); }
        public void onVideoPlayEnd(String adInfo) { heard.add("video end"); }
        public void onVideoPlayFailed(String adInfo, String error) { heard.add("video failed"); }
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdLoadFailed(String error) { heard.add("failed " + error); }
        public void onAdShow(String adInfo) { heard.add("show"); }
        public void onAdClose(String adInfo) { heard.add("close"); }
        public void onAdClicked(String adInfo) { heard.add("click"); }
        public void onDeeplinkCallback(boolean isSuccess, String adInfo) { }
    };

    /**
     * Runs before every test, so each one starts from TestEnv's fresh state with a plain, set-up
     * game activity.
     */
    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
        api = DFPlatformAPI.getInstance();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initGame() {
        game = TestEnv.startGame(heard);
    }

    /** Registers an account on the SDK server stand-in, as from another device; gives its user id. */
    private static String register(String name, String password) throws Exception {
        // The password is sent as a 32-character lowercase hex MD5. %032x keeps leading zeros that
        // BigInteger would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        HttpURLConnection http = (HttpURLConnection) new URL(StubServer.sdkUrl() + "sdk/register").openConnection();
        // Enabling output makes HttpURLConnection send the form body as a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("game_id=1001&username=" + name + "&password=" + md5).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Reads data.user_id from the JSON reply. Tests compare it with the uid the game receives.
        return new JSONObject(reply).getJSONObject("data").getString("user_id");
    }

    /** login(): the login screen opens; the account is typed in, the agreement ticked, login clicked. */
    private void loginOnScreen(String name, String password) {
        api.login();
        // peek leaves the intent in place for TestEnv.logIn to use.
        Intent started = shadowOf(game).peekNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BaseActivity.FRAGMENT_TAG_LOGIN, started.getIntExtra(BaseActivity.SHOW_TAG_FRAGMENT, 0));
        TestEnv.logIn(game, name, password);
        // Waits for any login result, true or false, since some tests expect a failure.
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("login "))));
    }

    private static int id(Activity activity, String name) {
        return ResourcesUtil.getViewId(activity, name);
    }

    @Test
    public void initVerifiesAsksForPermissionsAndActivates() {
        assertEquals("1001", SdkManager.readSdkConfig("game_id"));
        shadowOf(app).denyPermissions(PERMISSIONS);
        api.init(game, listener);
        // With the permissions denied, init starts PermissionTransparentActivity and holds back
        // its result.
        Intent asked = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), asked.getComponent().getClassName());
        // The activity is only created, not resumed, before its permission result is delivered by
        // hand.
        PermissionTransparentActivity host = Robolectric.buildActivity(PermissionTransparentActivity.class, asked).create().get();
        int code = asked.getIntExtra(PermissionTransparentActivity.KEY_REQUEST_CODE, 0);
        // No init result is reported while the permission request is open.
        assertTrue(heard.isEmpty());

        shadowOf(app).grantPermissions(PERMISSIONS);
        host.onRequestPermissionsResult(code, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(TestEnv.waitFor(() -> !heard.isEmpty()));
        assertEquals(List.of("init true"), heard);
        // Channel verification finishes after "init true" is reported, so it is waited for
        // separately.
        assertTrue(TestEnv.waitFor(TestEnv::channelVerified));
        assertSame(game, SDK.getInstance().getActivity());
        // Init sends exactly one "active" report to the SDK server.
        assertEquals(1, StubServer.sdkReports("active").size());
        // the server's config is saved
        assertEquals("800012345", SdkManager.readSdkConfig("service_qq"));
        assertEquals("1", SdkManager.readSdkConfig("open_ball"));
    }

    @Test
    public void initFailsWhenTheSdkServerRefusesActivation() {
        // With the game removed from the server, activation is refused and init reports false.
        StubServer.removeGame("1001");
        api.init(game, listener);
        assertTrue(TestEnv.waitFor(() -> !heard.isEmpty()));
        assertEquals(List.of("init false"), heard);
        assertFalse(SDK.getInstance().isInitSuccess());
    }

    @Test
    public void passwordLoginOnTheLoginScreenReachesTheGameAfterLoginAuthThenLogout() throws Exception {
        // The account is created on the server before init, so only the login screen links it to
        // this device.
        String userId = register("player01", "secret1");
        initGame();
        loginOnScreen("player01", "secret1");

        assertEquals(List.of("init true", "login true"), heard);
        String prefix = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DF_CHANNEL_PREFIX");
        // The game sees the login uid as the manifest's DF_CHANNEL_PREFIX, then "_", then the
        // server's user id.
        assertEquals(prefix + "_" + userId, TestEnv.loginUid());
        SpUtil saved = SpUtil.init(app);
        assertEquals("player01", saved.getString("username", ""));
        assertEquals(userId, saved.getString("user_id", ""));
        UserData account = DbHelper.getInstance().getAllUser().get(0);
        // The account stored in the local database holds the uid, the name and the password as
        // typed.
        assertEquals(List.of(userId, "player01", "secret1"), List.of(account.uid, account.username, account.password));

        assertTrue(ballShown());
        api.logout();
        TestEnv.waitFor(() -> heard.size() > 2);
        assertEquals(List.of("init true", "login true", "logout true"), heard);
        // Logout clears the SDK token to an empty string and removes the ball.
        assertEquals("", SDK.getInstance().getUserInfo().getSdkToken());
        assertFalse(ballShown());
        // logged out: pay is refused as before any login
        TestEnv.pay("o3", 600);
        // Pay after logout is refused, and no order reaches the server.
        assertEquals(List.of("init true", "login true", "logout true", "pay false"), heard);
        assertNull(StubServer.order("o3"));
    }

    /** Whether the float ball is in the game's window. */
    private boolean ballShown() {
        // Treats any ImageView in the game's window manager as the ball.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().anyMatch(view -> view instanceof ImageView);
    }

    @Test
    public void loginThatLoginAuthRefusesIsReportedFalseAndLoggedOut() throws Exception {
        register("player02", "secret2");
        initGame();
        // Removing the channel makes the server refuse the login check.
        StubServer.removeChannel(1001, 1);
        loginOnScreen("player02", "secret2");
        TestEnv.waitFor(() -> heard.size() > 2);
        // A refused login check is reported as "login false", followed by "logout true".
        assertEquals(List.of("init true", "login false", "logout true"), heard);
        assertTrue(ShadowToast.showedToast("登录验证失败，(1)渠道未开通或游戏版本不可用"));
        // Auto login is turned off after the failed check.
        assertFalse(SDK.getInstance().isAutoLogin());
    }

    @Test
    public void applicationForwardsToProxyApplicationAndPlugins() {
        assertTrue(app instanceof DFPlatformApplication);
        assertSame(app, SDK.getInstance().getApplication());
        // The plugin list holds an AdPlugin at index 1.
        assertTrue(PluginFactory.getInstance().getSupportedPlugins().get(1) instanceof AdPlugin);
    }

    @Test
    public void showAdWithoutAdAppIdAndKeyIsRefused() {
        // Without an ad app id and key, showAd returns no handler. It reports the failure through
        // onAdLoadFailed with this message.
        assertNull(api.showAd(game, 0, new AdDisplayOptions.Builder("p1").build(), adListener));
        assertEquals(List.of("failed Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show"), heard);
    }

    @Test
    public void rewardedVideoAdIsHeardFromLoadToClose() {
        // The configuration carrying the ad app id and key is set before init.
        api.setConfiguration(new DFPlatformConfiguration(app, "ad_app_id", "ad_app_key"));
        initGame();
        heard.clear();
        // Type 0 here gives the rewarded-video sequence that ends in "reward".
        api.showAd(game, 0, new AdDisplayOptions.Builder("p1").build(), adListener);
        TestEnv.waitFor(() -> heard.contains("reward"));
        assertEquals(List.of("loaded", "show", "video start", "video end", "reward"), heard);
        Button close = findButton(game.getWindow().getDecorView(), "Close");
        close.performClick();
        assertEquals("close", heard.get(heard.size() - 1));
        // After the click the Close button is no longer in the decor view.
        assertNull(findButton(game.getWindow().getDecorView(), "Close"));
    }

    @Test
    public void splashAdShowsInTheGamesViewAndTheHandlersDestroyEndsIt() {
        api.setConfiguration(new DFPlatformConfiguration(app, "ad_app_id", "ad_app_key"));
        initGame();
        heard.clear();
        FrameLayout box = new FrameLayout(game);
        // Type 3 shows a splash inside the given box, which is attached to the game's view.
        AdEventHandler handler = api.showAd(game, 3, new AdDisplayOptions.Builder("p3").setAdViewGroup(box).build(), adListener);
        assertTrue(heard.toString(), TestEnv.waitFor(() -> heard.contains("show")));
        assertEquals(List.of("loaded", "show"), heard);
        assertTrue(findButton(box, "Skip") != null && box.getParent() != null);
        // the game's destroy goes to this ad: its timed dismiss never comes
        handler.onActivityDestroy(game);
        // Six seconds pass with nothing more heard. The destroyed ad sends neither a timed dismiss
        // nor a close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "show"), heard);
    }

    /**
     * Searches depth first and returns the first Button whose text equals the given text exactly,
     * or null if none matches.
     */
    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void payIsRefusedBeforeInitVerificationAndBeforeLogin() {
        List<Integer> codes = new ArrayList<>();
        api.init(game, listener);
        // Listens for callback id 104 and keeps each refusal's error code, in order.
        api.addCallbackListener((id, success, data) -> {
            if (id == 104) {
                codes.add(data.errCode);
            }
        });
        // This pay comes before channel verification, so it is refused as UNINITIALIZED.
        TestEnv.pay("o1", 600);
        assertTrue(TestEnv.waitFor(TestEnv::channelVerified));
        // This pay comes after verification but before any login, so it is refused as NOT_LOGGED.
        TestEnv.pay("o1", 600);
        assertEquals(List.of(ErrorCode.UNINITIALIZED.getCode(), ErrorCode.NOT_LOGGED.getCode()), codes);
        assertEquals(2, heard.stream().filter("pay false"::equals).count());
        // Neither refused pay created an order on the server.
        assertNull(StubServer.order("o1"));
    }

    @Test
    public void exitShowsTheLeaveGameDialog() {
        initGame();
        // exit opens an alert dialog that asks to leave the game.
        api.exit();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定现在离开？", shadowOf(dialog).getMessage());
        assertEquals("离开", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void payAfterLoginStoresTheChannelOrderAndShowsThePayChannels() throws Exception {
        String userId = register("player03", "secret3");
        initGame();
        loginOnScreen("player03", "secret3");
        TestEnv.pay("o2", 648);

        // The pay dialog appears once the order is stored, and its channel list is filled later,
        // so both are polled.
        assertTrue(TestEnv.waitFor(() -> payDialog() != null && payDialog().<ListView>findViewById(id(game, "listView")).getAdapter() != null));
        assertEquals(userId, StubServer.order("o2").get("uid"));
        assertEquals("648", StubServer.order("o2").get("amount"));
        PayDialog dialog = payDialog();
        assertTrue(dialog.isShowing());
        // The amount 648 is shown as yuan with two decimals: 648 / 100 gives "6.48元".
        assertEquals("6.48元", dialog.<TextView>findViewById(id(game, "tv_money")).getText().toString());
        ListAdapter channels = dialog.<ListView>findViewById(id(game, "listView")).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < channels.getCount(); i++) {
            // Builds each row's view to read its description text.
            shown.add(channels.getView(i, null, null).<TextView>findViewById(id(game, "tv_desc")).getText().toString());
        }
        // The channels are listed in the server's order.
        assertEquals(List.of("支付宝", "微信支付"), shown);
    }

    private static PayDialog payDialog() {
        // Returns the first shown PayDialog, or null while none has appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PayDialog) {
                return (PayDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void playerInfoIsRefusedBeforeLoginThenStoredAndReported() throws Exception {
        String userId = register("player04", "secret4");
        initGame();
        GamePlayerInfo info = new GamePlayerInfo();
        info.playerId = "pl1";
        info.serverId = "s1";
        info.serverName = "Server 1";
        info.roleId = "r1";
        info.roleName = "Hero & Co";
        info.roleLevel = 1;
        // Before login the upload is refused and reported as "player false".
        api.uploadGamePlayerInfo(2, info);
        assertEquals(List.of("init true", "player false"), heard);

        loginOnScreen("player04", "secret4");
        ShadowLog.clear();
        // Counts the float pages shown so far, so the next upload's new page can be told apart.
        long floatPages = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FloatBallDialog).count();
        // Type 2 stores the role on the server under the user, server and role ids.
        api.uploadGamePlayerInfo(2, info);
        assertTrue(TestEnv.waitFor(() -> StubServer.player(userId, "s1", "r1") != null));
        assertEquals("Hero & Co", StubServer.player(userId, "s1", "r1").get("role_name"));
        info.roleId = "r2";
        // Type 3 with the new role id opens exactly one more FloatBallDialog.
        api.uploadGamePlayerInfo(3, info);
        assertEquals(floatPages + 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FloatBallDialog).count());
        assertTrue(TestEnv.waitFor(() -> StubServer.player(userId, "s1", "r2") != null));
        info.roleLevel = 2;
        // Type 4 is uploaded after the level has been raised to 2.
        api.uploadGamePlayerInfo(4, info);

        // EventController reports each to the SDK server, the statistics plug-in (GDT) gets them
        assertTrue(TestEnv.waitFor(() -> roleEvents().containsAll(List.of("create", "enter", "levelup"))));
        List<String> gdt = new ArrayList<>();
        ShadowLog.getLogsForTag("GDTAction").forEach(log -> gdt.add(log.msg));
        // Logs under the GDTAction tag show the role creation with its name and the level update
        // to 2.
        assertTrue(gdt.toString(), gdt.containsAll(List.of("onCreateRole Hero & Co", "onUpdateLevel 2")));
    }

    private static List<String> roleEvents() {
        List<String> events = new ArrayList<>();
        // Collects the event_name of each role_report the server received.
        StubServer.sdkReports("role_report").forEach(report -> events.add(report.get("event_name")));
        return events;
    }

    @Test
    public void configurationListenersToastAndActivityForwards() {
        // A null configuration is accepted without an exception, but one with a null context
        // throws IllegalArgumentException.
        api.setConfiguration(null);
        assertThrows(IllegalArgumentException.class, () -> api.setConfiguration(new DFPlatformConfiguration(null, "id", "key")));
        api.setConfiguration(new DFPlatformConfiguration(app, "ad_app_id", "ad_app_key"));
        List<String> second = new ArrayList<>();
        IChannelSDK.SDKCallback other = (id, success, data) -> second.add(id + " " + success);
        api.addCallbackListener(other);
        // The same listener is added twice yet hears init only once, so a duplicate registration
        // is ignored.
        api.addCallbackListener(other);
        initGame();
        // Init is reported under callback id 100.
        assertEquals(List.of("100 true"), second);

        api.showToast(game, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        RecordingComponent.CALLS.clear();
        ShadowLog.clear();
        // Of these eleven calls, only six reach RecordingComponent: create, start, resume,
        // newIntent, pause and stop.
        api.onActivityCreate(game);
        api.onActivityStart(game);
        api.onActivityRestart(game);
        api.onActivityResume(game);
        api.onActivityNewIntent(game, new Intent());
        api.onActivityConfigurationChanged(game, new Configuration());
        api.onActivitySaveInstanceState(game, new Bundle());
        api.onActivityResult(game, 1, Activity.RESULT_OK, null);
        api.onActivityRequestPermissionsResult(game, 1, PERMISSIONS, new int[]{0, 0});
        api.onActivityPause(game);
        api.onActivityStop(game);
        // to the ad plug-in's SDK and, through the account SDK, to the statistics plug-in
        assertEquals(List.of("create", "start", "resume", "newIntent", "pause", "stop"), RecordingComponent.CALLS);
        // The statistics plug-in logs a START_APP action under the GDTAction tag.
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(log -> log.msg.startsWith("logAction START_APP")));
    }
}
