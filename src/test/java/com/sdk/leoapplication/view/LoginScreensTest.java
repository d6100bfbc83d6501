package com.sdk.leoapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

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
    private ActivityController<BaseActivity> controller;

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
        // a new start of the game on a new device: the SDK's statics begin empty
        Field db = DbHelper.class.getDeclaredField("helper");
        db.setAccessible(true);
        db.set(DbHelper.getInstance(), null);
        SDK.getInstance().setRandomUserName(null);
        SDK.getInstance().setRandomPsw(null);
        SDK.getInstance().setReLogin(false);
        SDK.getInstance().setAutoLogin(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DFPlatformAPI.getInstance().init(game, listener);
        assertTrue(TestEnv.waitFor(() -> heard.contains("init true")));
    }

    @After
    public void screenClosed() {
        if (controller != null && !screen.isDestroyed()) {
            controller.destroy();
        }
    }

    /** The game asks for login (or the account switch): the SDK's screen opens. */
    private void openLogin() {
        DFPlatformAPI.getInstance().login();
        open(shadowOf(game).getNextStartedActivity());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An account made on this device before: registered at the server, saved as a login saves it. */
    private JSONObject savedAccount(String name, String password) throws Exception {
        JSONObject data = reply(apis().accountRegister(name, MD5Util.encode(password).toLowerCase(), SdkManager.getInstance().getPublicParams()));
        SpUtil sp = SpUtil.init(game);
        sp.putString("username", name);
        sp.putString("password", password);
        sp.putString("user_token", data.getString("sdk_token"));
        sp.putString("user_id", data.getString("user_id"));
        DbHelper.getInstance().save(new UserData(data.getString("user_id"), data.getString("sdk_token"), "0", name, password));
        return data;
    }

    private static Apis apis() {
        return RetrofitClient.getInstance("").create(Apis.class);
    }

    private static JSONObject reply(Call<ResponseBody> call) throws Exception {
        JSONObject json = new JSONObject(call.execute().body().string());
        assertEquals(json.toString(), "1", json.getString("state"));
        return json.optJSONObject("data");
    }

    private boolean loggedIn() {
        return TestEnv.waitFor(() -> heard.size() > 1) && heard.get(1).equals("login true JT_" + SDK.getInstance().getUserInfo().getUserId());
    }

    private boolean showing(String name) {
        return view(name).isShown();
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
        assertTrue(heard.toString(), loggedIn());
        assertEquals(name, SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void savedAccountShowsTheWelcomeBarAndLogsInByTokenAfterThreeSeconds() throws Exception {
        savedAccount("player01", "secret1");
        openLogin();
        assertTrue(showing("auto_login_info"));
        assertEquals("欢迎: player01", text("welcome_user_id"));
        assertTrue(heard.toString(), loggedIn());
        assertEquals("player01", SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void savedAccountsDropDownPicksOneAndDeletesAnother() throws Exception {
        savedAccount("player01", "secret1");
        savedAccount("player02", "secret2");
        SpUtil.init(game).putString("password", "");
        openLogin();
        assertTrue(showing("login_edit_username"));
        tap("login_iv_more");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("player02\r (上次登录)", ((TextView) first.findViewById(ResourcesUtil.getViewId(screen, "tv_username"))).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(ResourcesUtil.getViewId(screen, "iv_delete")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("player01", text("login_edit_username"));
        assertEquals("secret1", text("login_edit_password"));
        tap("cbDisplayPassword");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((TextView) view("login_edit_password")).getInputType() & InputType.TYPE_MASK_VARIATION);
        tap("login_btn");
        assertTrue(heard.toString(), loggedIn());
        assertEquals("player01", SDK.getInstance().getUserInfo().getUserName());
    }
}
