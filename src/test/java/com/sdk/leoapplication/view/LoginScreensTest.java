package com.sdk.leoapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.zrgame.base.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account SDK's login screen and the screens it opens, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginScreensTest.TextToast.class)
public class LoginScreensTest {
    /** The code makes toasts with null text and sets the text later, as a device allows. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private BaseActivity screen;

    private final DFPlatformAPI.ISDKResultListener listener = new DFPlatformAPI.ISDKResultListener() {
        public void onInitResult(boolean success) { heard.add("init " + success); }
        public void onLoginResult(boolean success, LoginCallbackData data) { heard.add("login " + success + " " + (data == null ? "" : data.uid)); }
        public void onLogoutResult(boolean success) { heard.add("logout " + success); }
        public void onPayResult(boolean success) { heard.add("pay " + success); }
        public void onExitResult(boolean success) { heard.add("exit " + success); }
        public void onUploadPlayerInfoResult(boolean success) { heard.add("player " + success); }
    };

    @Before
    public void gameStarted() throws Exception {
        TestEnv.servers();
        for (String[] single : new String[][]{{"ChannelSDKManager", "instance"}, {"DFPlatformAPI", "singleton"}}) {
            Field field = Class.forName("com.selnovex.sdk.channel." + single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DFPlatformAPI.getInstance().init(game, listener);
        assertTrue(TestEnv.waitFor(() -> heard.contains("init true")));
    }

    /** The game asks for login: the SDK's screen opens with the given saved state. */
    private void openLogin() {
        DFPlatformAPI.getInstance().login();
        screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View view(String name) {
        View found = screen.findViewById(ResourcesUtil.getViewId(screen, name));
        if (found == null) {
            throw new AssertionError("no view " + name + " on screen");
        }
        return found;
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    /** A tap; the double-tap guard (a second in real time) is not what these tests drive. */
    private String tap(String name) throws ReflectiveOperationException {
        Field last = JJUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view(name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksRefuseThenTheRandomAccountIsRegisteredAndLoggedIn() throws Exception {
        openLogin();
        assertTrue(TestEnv.waitFor(() -> text("login_edit_password").length() > 0));
        String name = text("login_edit_username");
        String password = text("login_edit_password");
        assertEquals("请先阅读并同意用户协议", tap("login_btn"));
        tap("login_check_box");
        type("login_edit_username", "");
        assertEquals("请输入用户名", tap("login_btn"));
        type("login_edit_username", "abcde");
        type("login_edit_password", "secret1");
        assertEquals("用户名过短，用户名为6-12个字母或数字", tap("login_btn"));
        type("login_edit_username", "player01");
        type("login_edit_password", "secret1");
        tap("login_btn");
        assertTrue(TestEnv.waitFor(() -> "请先注册账号".equals(ShadowToast.getTextOfLatestToast())));
        type("login_edit_username", name);
        type("login_edit_password", password);
        tap("login_btn");
        TestEnv.waitFor(() -> heard.size() > 1);
        assertEquals(List.of("init true", "login true JT_" + SDK.getInstance().getUserInfo().getUserId()), heard);
        assertEquals(name, SDK.getInstance().getUserInfo().getUserName());
    }
}
