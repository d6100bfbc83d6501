package com.zrgame.base;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.proxy.sdk.SdkImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.sdk.leoapplication.view.floatball.FloatBallView;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.zrgame.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Test support: a fresh start of the game for each test that touches the SDK, against the server
 * stand-in (started once per Robolectric sandbox on free ports: the SDK's RetrofitClient keeps its
 * first base address); the game's start, init and login as the tests share them; a bounded wait on
 * the main looper; and the toast shadow that robolectric.properties registers for every test.
 */
public final class TestEnv {
    private static String loginUid;

    private TestEnv() {
    }

    /** Fresh server data; the SDK config and the manifest's channel address point at it. */
    private static void servers() throws Exception {
        StubServer.start(0, 0);
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.saveSdkConfig("sdk_base_url", StubServer.sdkUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("DF_CHANNEL_SERVER_URL", StubServer.channelUrl());
    }

    /**
     * A new start of the game on a device where it ran before: nothing left of the last start (see
     * settle), fresh server data (servers()), the SDK's and the channel's process-wide statics as a
     * new process has them (Robolectric keeps statics across the test classes of a sandbox), and the
     * phone and storage permissions granted.
     */
    public static void freshStart() throws Exception {
        settle();
        servers();
        set(Class.forName("com.selnovex.sdk.channel.ChannelSDKManager"), null, "instance", null);
        set(DFPlatformAPI.class, null, "singleton", null);
        // the earlier tests' screens, which Robolectric never destroys, stay subscribed to the old bus
        set(EventBus.class, null, "defaultInstance", null);
        set(RetrofitClient.class, null, "retrofit", null);
        set(DbHelper.class, DbHelper.getInstance(), "helper", null);
        set(FloatBallView.class, null, "instance", null);
        ((AtomicBoolean) get(FloatBallView.class, "IS_SHOW")).set(false);
        FloatBallView.setShowRedPacket(false);
        // the double-click guard keeps the clock time of a click, and each test's clock starts over
        set(JJUtils.class, null, "lastClickTime", 0L);
        // three create-role red-packet polls a process
        set(GameSdkImpl.class, null, "counter", 3);
        set(AlarmService.class, null, "isServiceStart", false);
        // in the foreground, as a new start is
        set(SdkImpl.class, null, "backGround", false);
        SDK.getInstance().setFloatBallView(null);
        SDK.getInstance().setRandomUserName(null);
        SDK.getInstance().setRandomPsw(null);
        SDK.getInstance().setReLogin(false);
        SDK.getInstance().setAutoLogin(false);
        SDK.getInstance().setSdkLogoutFlag(false);
        SDK.getInstance().setIslock(false);
        SDK.getInstance().setmIsAccount(false);
        loginUid = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Robolectric clears the main looper after each test, but the SDK's requests and its login
     * screen's timers (java.util.Timer, on real time) that an earlier test left running post to it
     * later, into the next test. Waits (at most five seconds) until the last start's SDK requests
     * have been answered and no timer has a task left, then drops what they posted.
     */
    private static void settle() throws Exception {
        Retrofit last = (Retrofit) get(RetrofitClient.class, "retrofit");
        Dispatcher calls = last == null ? new Dispatcher() : ((OkHttpClient) last.callFactory()).dispatcher();
        for (int i = 0; i < 500 && (calls.runningCallsCount() > 0 || timerPending()); i++) {
            Thread.sleep(10);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    private static boolean timerPending() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.getState() == Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    private static Object get(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, Object instance, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(instance, value);
    }

    /** Runs the main looper until done holds, for at most about ten seconds. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The game's listener: its results go to heard as "init true", "login true", "pay false", ... */
    public static DFPlatformAPI.ISDKResultListener listener(List<String> heard) {
        return new DFPlatformAPI.ISDKResultListener() {
            public void onInitResult(boolean success) { heard.add("init " + success); }
            public void onLoginResult(boolean success, LoginCallbackData data) {
                heard.add("login " + success);
                loginUid = data == null ? null : data.uid;
            }
            public void onLogoutResult(boolean success) { heard.add("logout " + success); }
            public void onPayResult(boolean success) { heard.add("pay " + success); }
            public void onExitResult(boolean success) { heard.add("exit " + success); }
            public void onUploadPlayerInfoResult(boolean success) { heard.add("player " + success); }
        };
    }

    /** The uid that the last login handed to the game's listener. */
    public static String loginUid() {
        return loginUid;
    }

    /** The game starts and DFPlatformAPI inits it (with the permissions granted): the game's activity. */
    public static Activity startGame(List<String> heard) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DFPlatformAPI.getInstance().init(game, listener(heard));
        // the channel's verification runs beside the SDK's activation and may come back after it
        if (!waitFor(() -> heard.contains("init true") && channelVerified())) {
            throw new AssertionError("not inited: " + heard);
        }
        return game;
    }

    /** Whether the channel server's init verification has passed. */
    public static boolean channelVerified() {
        try {
            Class<?> manager = Class.forName("com.selnovex.sdk.channel.ChannelSDKManager");
            Field access = manager.getDeclaredField("accessChannel");
            access.setAccessible(true);
            return access.getBoolean(get(manager, "instance"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK screen (BaseActivity) that the game's activity started last, as a device opens it. */
    public static ActivityController<BaseActivity> openScreen(Activity game) {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /**
     * On the login screen that DFPlatformAPI.login opened, the player logs in with the account, or
     * with the random one that the screen fills in (registered on the way) when name is null: the
     * agreement ticked, login clicked. The screen; the login's result comes to the game's listener.
     */
    public static ActivityController<BaseActivity> logIn(Activity game, String name, String password) {
        ActivityController<BaseActivity> controller = openScreen(game);
        BaseActivity screen = controller.get();
        EditText user = screen.findViewById(ResourcesUtil.getViewId(screen, "login_edit_username"));
        EditText pass = screen.findViewById(ResourcesUtil.getViewId(screen, "login_edit_password"));
        if (!waitFor(() -> pass.getText().length() > 0)) {
            throw new AssertionError("no random account filled in");
        }
        if (name != null) {
            user.setText(name);
            pass.setText(password);
        }
        ((CheckBox) screen.findViewById(ResourcesUtil.getViewId(screen, "login_check_box"))).setChecked(true);
        screen.findViewById(ResourcesUtil.getViewId(screen, "login_btn")).performClick();
        return controller;
    }

    /** A new start of the game, logged in with the random account (see startGame and logIn). */
    public static Activity loggedIn(List<String> heard) {
        Activity game = startGame(heard);
        DFPlatformAPI.getInstance().login();
        logIn(game, null, null);
        if (!waitFor(() -> heard.contains("login true"))) {
            throw new AssertionError("not logged in: " + heard);
        }
        return game;
    }

    /** The game reports its role event (2 create, 3 enter, 4 level up) for role r1 "hero" on server s1 "one". */
    public static void role(int eventType, int level) {
        GamePlayerInfo role = new GamePlayerInfo();
        role.roleId = "r1";
        role.roleName = "hero";
        role.serverId = "s1";
        role.serverName = "one";
        role.roleLevel = level;
        DFPlatformAPI.getInstance().uploadGamePlayerInfo(eventType, role);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's pay call for "60 gems" (p6) of role r1 "hero" on server s1; amount in fen. */
    public static void pay(String orderId, int amount) {
        OrderInfo order = new OrderInfo();
        order.orderId = orderId;
        order.amount = amount;
        order.productId = "p6";
        order.productName = "60 gems";
        order.serverId = "s1";
        order.roleId = "r1";
        order.roleName = "hero";
        DFPlatformAPI.getInstance().pay(order);
    }

    /** Robolectric's toast, taking the code's Toast.makeText(context, null, ..) that sets its text later. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
}
