package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sdk.leoapplication.SDK;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.zrgame.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The channel framework through DFPlatformAPI and the channel the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class DFPlatformAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    private final DFPlatformAPI.ISDKResultListener listener = new DFPlatformAPI.ISDKResultListener() {
        public void onInitResult(boolean success) { heard.add("init " + success); }
        public void onLoginResult(boolean success, LoginCallbackData loginData) { heard.add("login " + success); }
        public void onLogoutResult(boolean success) { heard.add("logout " + success); }
        public void onPayResult(boolean success) { heard.add("pay " + success); }
        public void onExitResult(boolean success) { heard.add("exit " + success); }
        public void onUploadPlayerInfoResult(boolean success) { heard.add("player " + success); }
    };

    private final RewardAdListener adListener = new RewardAdListener() {
        public void onAdReward(String adInfo) { heard.add("reward"); }
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdLoadFailed(String error) { heard.add("failed " + error); }
        public void onAdShow(String adInfo) { heard.add("show"); }
        public void onAdClose(String adInfo) { heard.add("close"); }
        public void onAdClicked(String adInfo) { heard.add("click"); }
        public void onDeeplinkCallback(boolean isSuccess, String adInfo) { }
    };

    @Before
    public void freshStart() throws Exception {
        // each test is a new start of the game: the game API's singletons begin empty
        for (String[] single : new String[][]{{"ChannelSDKManager", "instance"}, {"DFPlatformAPI", "singleton"}}) {
            Field field = Class.forName("com.selnovex.sdk.channel." + single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        StubServer.start(0, 0);
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("DF_CHANNEL_SERVER_URL", StubServer.channelUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applicationForwardsToProxyApplicationAndPlugins() {
        assertTrue(app instanceof DFPlatformApplication);
        assertSame(app, SDK.getInstance().getApplication());
        assertTrue(PluginFactory.getInstance().getSupportedPlugins().get(1) instanceof AdPlugin);
    }

    @Test
    public void showAdWithoutAdAppIdAndKeyIsRefused() {
        assertNull(DFPlatformAPI.getInstance().showAd(game, 0, new AdDisplayOptions.Builder("p1").build(), adListener));
        assertEquals(List.of("failed Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show"), heard);
    }

    @Test
    public void rewardOfARewardedAdReachesTheRewardListener() throws Exception {
        DFPlatformAPI api = DFPlatformAPI.getInstance();
        api.setConfiguration(new DFPlatformConfiguration(app, "ad_app_id", "ad_app_key"));
        api.init(game, listener);
        api.showAd(game, 0, new AdDisplayOptions.Builder("p1").build(), adListener);
        waitFor(() -> heard.contains("reward"));
        assertTrue(heard.toString(), heard.containsAll(List.of("loaded", "show", "reward")));
    }

    @Test
    public void payIsRefusedBeforeInitVerificationAndBeforeLogin() throws Exception {
        DFPlatformAPI api = DFPlatformAPI.getInstance();
        List<Integer> codes = new ArrayList<>();
        api.init(game, listener);
        api.addCallbackListener((id, success, data) -> {
            if (id == 104) {
                codes.add(data.errCode);
            }
        });
        OrderInfo order = new OrderInfo();
        order.orderId = "o1";
        order.amount = 600;
        api.pay(order);
        Field access = ChannelSDKManager.class.getDeclaredField("accessChannel");
        access.setAccessible(true);
        waitFor(() -> {
            try {
                return access.getBoolean(ChannelSDKManager.get());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        api.pay(order);
        assertEquals(List.of(ErrorCode.UNINITIALIZED.getCode(), ErrorCode.NOT_LOGGED.getCode()), codes);
        assertEquals(2, heard.stream().filter("pay false"::equals).count());
        assertNull(StubServer.order("o1"));
    }
}
