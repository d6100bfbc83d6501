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

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.zrgame.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: the server stand-in, started once per Robolectric sandbox on free ports (the SDK's
 * RetrofitClient keeps its first base address), with fresh data for each test, and the SDK and the
 * channel pointed at it; and a bounded wait on the main looper.
 */
public final class TestEnv {
    private TestEnv() {
    }

    /** Fresh server data; the SDK config and the manifest's channel address point at it. */
    public static void servers() throws Exception {
        StubServer.start(0, 0);
        StubServer.reset();
        // a test class that stopped the server leaves RetrofitClient's first base address stale
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.saveSdkConfig("sdk_base_url", StubServer.sdkUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("DF_CHANNEL_SERVER_URL", StubServer.channelUrl());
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

    /**
     * A new start of the game: DFPlatformAPI inits it, then the player logs in on the SDK's login
     * screen with the random account it fills in (registered on the way). The game listener's
     * results go to heard as "init true", "login true", "logout true", "pay false", ...
     */
    public static Activity loggedIn(List<String> heard) throws Exception {
        for (String[] single : new String[][]{{"ChannelSDKManager", "instance"}, {"DFPlatformAPI", "singleton"}}) {
            Field field = Class.forName("com.selnovex.sdk.channel." + single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the login button's double-click guard keeps the time of a click in an earlier test
        Field lastClick = JJUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        servers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DFPlatformAPI api = DFPlatformAPI.getInstance();
        api.init(game, new DFPlatformAPI.ISDKResultListener() {
            public void onInitResult(boolean success) { heard.add("init " + success); }
            public void onLoginResult(boolean success, LoginCallbackData data) { heard.add("login " + success); }
            public void onLogoutResult(boolean success) { heard.add("logout " + success); }
            public void onPayResult(boolean success) { heard.add("pay " + success); }
            public void onExitResult(boolean success) { heard.add("exit " + success); }
            public void onUploadPlayerInfoResult(boolean success) { heard.add("player " + success); }
        });
        waitFor(() -> heard.contains("init true"));
        api.login();
        Activity screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText name = screen.findViewById(ResourcesUtil.getViewId(app, "login_edit_username"));
        waitFor(() -> name.getText().length() > 0);
        ((CheckBox) screen.findViewById(ResourcesUtil.getViewId(app, "login_check_box"))).setChecked(true);
        screen.findViewById(ResourcesUtil.getViewId(app, "login_btn")).performClick();
        if (!waitFor(() -> heard.contains("login true"))) {
            throw new AssertionError("not logged in: " + heard);
        }
        return game;
    }

    /** Robolectric's toast with the code's Toast.makeText(context, null, ..) then setText. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            if (text != null) {
                toast.setText(text);
            }
            return toast;
        }
    }
}
