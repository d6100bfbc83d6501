/*
 * Drives the SDK's login activity (BaseActivity) under Robolectric as a player would: it types
 * into views found by resource name, taps them, and reads the toasts while StubServer answers the
 * network calls. Each test starts from TestEnv.freshStart and inits the game with startGame. It
 * opens the screen through DFPlatformAPI.login and TestEnv.openScreen and keeps the controller so
 * that screenClosed can destroy the activity. The game's callbacks are collected in heard as
 * strings such as "init true" and "login true"; loggedIn checks the second entry and the uid the
 * game received. Accounts can be created directly through Apis, so a test can set up its state
 * before the screen opens.
 */
package com.sdk.leoapplication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.sdk.SdkImpl;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.sdk.leoapplication.view.dialog.AuthDialog;
import com.sdk.leoapplication.view.dialog.SavePwdImgDialog;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.zrgame.base.TestEnv;
import com.zrgame.server.StubServer;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;

/** The account SDK's login screen and the screens it opens, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Callback results in arrival order; index 0 is the init result, so a login result is expected
     * at index 1.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity game;
    private BaseActivity screen;
    private ActivityController<BaseActivity> controller;

    @Before
    public void freshStart() throws Exception {
        TestEnv.freshStart();
    }

    /** The game starts and inits the SDK (activation hands out the server's config). */
    private void startGame() {
        game = TestEnv.startGame(heard);
    }

    @After
    public void screenClosed() {
        // switchTo destroys the activity itself, so a second destroy is skipped here; controller
        // stays null in tests that never open the screen.
        if (controller != null && !screen.isDestroyed()) {
            controller.destroy();
        }
    }

    /** The game asks for login (or the account switch): the SDK's screen opens. */
    private void openLogin() {
        DFPlatformAPI.getInstance().login();
        open(TestEnv.openScreen(game));
    }

    private void open(ActivityController<BaseActivity> opened) {
        controller = opened;
        screen = controller.get();
    }

    /** An account made on this device before: registered at the server, saved as a login saves it. */
    private void savedAccount(String name, String password) throws Exception {
        // Registers through the same Apis call the SDK uses, with the password sent as lower-case
        // MD5. The reply's user_id and sdk_token are then stored in SpUtil and in the DbHelper
        // account table, together with the plain password.
        JSONObject data = reply(apis().accountRegister(name, MD5Util.encode(password).toLowerCase(), SdkManager.getInstance().getPublicParams()));
        SpUtil sp = SpUtil.init(game);
        sp.putString("username", name);
        sp.putString("password", password);
        sp.putString("user_token", data.getString("sdk_token"));
        sp.putString("user_id", data.getString("user_id"));
        DbHelper.getInstance().save(new UserData(data.getString("user_id"), data.getString("sdk_token"), "0", name, password));
    }

    private static Apis apis() {
        return RetrofitClient.getInstance("").create(Apis.class);
    }

    private static JSONObject reply(Call<ResponseBody> call) throws Exception {
        JSONObject json = new JSONObject(call.execute().body().string());
        // Fails with the whole reply as its message unless state is "1"; it returns the data
        // object, or null when the reply has none.
        assertEquals(json.toString(), "1", json.getString("state"));
        return json.optJSONObject("data");
    }

    private boolean loggedIn() {
        // waitFor must report that a second callback arrived. The check also requires the uid
        // handed to the game to be "JT_" plus the SDK's user id, so a login reported for another
        // user fails.
        return TestEnv.waitFor(() -> heard.size() > 1) && heard.get(1).equals("login true")
                && TestEnv.loginUid().equals("JT_" + SDK.getInstance().getUserInfo().getUserId());
    }

    private boolean showing(String name) {
        return view(name).isShown();
    }

    private View view(String name) {
        // A missing or renamed layout id surfaces as this AssertionError naming the view, instead
        // of a NullPointerException later.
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
        // JJUtils keeps the time of the last click in a static field; setting it to 0 makes each
        // click count as the first.
        Field last = JJUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view(name).performClick();
        // Idling 1.1 s of looper time runs the work the click posted, so any toast it raised is
        // the latest one when it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksRefuseThenTheRandomAccountIsRegisteredAndLoggedIn() throws Exception {
        startGame();
        openLogin();
        // The screen fills in a random name and password asynchronously; the test keeps them for
        // the final login.
        assertTrue(TestEnv.waitFor(() -> text("login_edit_password").length() > 0));
        String name = text("login_edit_username");
        String password = text("login_edit_password");
        // Unticking the agreement box makes the first tap fail on the agreement check. Ticking it
        // again lets the later checks fail in turn: an empty name, a five-letter name below the
        // 6-12 range, and then "player01", which the server does not know.
        tap("login_check_box");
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
        // This toast follows a network round trip, so the test waits for it instead of reading it
        // from tap.
        assertTrue(TestEnv.waitFor(() -> "请先注册账号".equals(ShadowToast.getTextOfLatestToast())));
        type("login_edit_username", name);
        type("login_edit_password", password);
        // The prefilled random account is registered on this first login and then logged in.
        tap("login_btn");
        assertTrue(heard.toString(), loggedIn());
        assertEquals(name, SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void savedAccountShowsTheWelcomeBarAndLogsInByTokenAfterThreeSeconds() throws Exception {
        startGame();
        savedAccount("player01", "secret1");
        openLogin();
        // With a saved token the welcome bar shows instead of the form, and the login completes
        // with no tap at all.
        assertTrue(showing("auto_login_info"));
        assertEquals("欢迎: player01", text("welcome_user_id"));
        assertTrue(heard.toString(), loggedIn());
        assertEquals("player01", SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void savedAccountsDropDownPicksOneAndDeletesAnother() throws Exception {
        startGame();
        savedAccount("player01", "secret1");
        savedAccount("player02", "secret2");
        savedAccount("player03", "secret3");
        // With the saved password blanked, the form is shown instead of the welcome bar, so the
        // drop-down can be driven.
        SpUtil.init(game).putString("password", "");
        openLogin();
        assertTrue(showing("login_edit_username"));
        tap("login_iv_more");
        // The drop-down is the latest popup window. Its ListView holds the three saved accounts,
        // with player03, the last one saved, first and marked as the last login.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("player03\r (上次登录)", ((TextView) first.findViewById(ResourcesUtil.getViewId(screen, "tv_username"))).getText().toString());
        // pick the last, delete the first, then the picked one: the one left is shown
        list.performItemClick(null, 2, 2);
        assertEquals("player01", text("login_edit_username"));
        // Positions are read from the current adapter on each round. The order is player03,
        // player02, player01 and player01 was picked; deleting position 0 leaves player02 and
        // player01, so position 1 is the picked account. Each delete is confirmed with the alert's
        // positive button.
        for (int position : new int[]{0, 1}) {
            list.getAdapter().getView(position, null, list).findViewById(ResourcesUtil.getViewId(screen, "iv_delete")).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("player02"), DbHelper.getInstance().getAllUser().stream().map(user -> user.username).collect(Collectors.toList()));
        // Deleting the account shown in the form puts the remaining one in its place.
        assertEquals("player02", text("login_edit_username"));
        // Picking player02 fills in its saved password. The display toggle then switches the field
        // to the visible-password variation, which is compared after masking out the class bits.
        list.performItemClick(null, 0, 0);
        assertEquals("secret2", text("login_edit_password"));
        tap("cbDisplayPassword");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((TextView) view("login_edit_password")).getInputType() & InputType.TYPE_MASK_VARIATION);
        tap("login_btn");
        assertTrue(heard.toString(), loggedIn());
        assertEquals("player02", SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void phoneRegisterWithTheSentCodeLogsIn() throws Exception {
        startGame();
        openLogin();
        tap("login_register");
        tap("register_phone_btn");
        // a number the server refuses: its message and no countdown; a mistyped code: its message
        type("phone_username", "23800138000");
        tap("phone_send_btn");
        assertTrue(TestEnv.waitFor(() -> "请输入正确手机号码".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("发送", text("phone_send_btn"));
        type("phone_username", "13800138000");
        tap("phone_send_btn");
        assertTrue(TestEnv.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // Appending a digit gives a code that differs from the one StubServer issued for this
        // number, so the wrong-code toast appears. The exact code then registers the number, logs
        // in, and stores the number as the user's phone.
        type("phone_code", StubServer.sdkCode("13800138000") + "0");
        tap("phone_reg_btn");
        assertTrue(TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        type("phone_code", StubServer.sdkCode("13800138000"));
        tap("phone_reg_btn");
        assertTrue(heard.toString(), loggedIn());
        assertEquals("13800138000", SDK.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void accountRegisterThenLoginWithIt() throws Exception {
        startGame();
        openLogin();
        tap("login_register");
        tap("register_account_btn");
        type("account_username", "player03");
        type("account_password", "secret3");
        tap("account_login_btn");
        // showedToast matches any toast shown so far, not only the latest, so a toast from the
        // login that follows cannot hide it.
        assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("注册成功,请登入")));
        // the login form submits itself
        assertTrue(heard.toString(), loggedIn());
        assertEquals("player03", SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        startGame();
        String phone = "13900139000";
        // The phone account is created before the screen opens: a code is requested, then the
        // issued code registers the number with the old password.
        reply(apis().sendCode(phone, "", "general", SdkManager.getInstance().getPublicParams()));
        reply(apis().registerByPhone(phone, StubServer.sdkCode(phone), MD5Util.encode("old123").toLowerCase(), SdkManager.getInstance().getPublicParams()));
        openLogin();
        tap("forever_password");
        type("forever_username", phone);
        tap("forever_send_btn");
        assertTrue(TestEnv.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        type("forever_code", StubServer.sdkCode(phone));
        type("forever_password", "new1234");
        type("forever_password_confirm", "new1234");
        tap("forever_submit_btn");
        assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("修改成功,请登入")));
        // After the reset, the screen is back on the login form with the phone number filled in
        // and the password row hidden.
        assertEquals(phone, text("login_edit_username"));
        assertFalse(showing("password_rl"));
        type("login_edit_username", "");
        type("login_edit_username", phone);
        type("login_edit_password", "new1234");
        tap("login_btn");
        assertTrue(heard.toString(), loggedIn());
        assertEquals(phone, SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void guestAccountIsRegisteredSavedAsAnImageAndLoggedIn() throws Exception {
        startGame();
        openLogin();
        tap("login_guest");
        // The guest screen generates the name and password asynchronously.
        assertTrue(TestEnv.waitFor(() -> text("password").length() > 0));
        String name = text("username");
        tap("guest_reg_btn");
        // Registering the guest opens SavePwdImgDialog, whose account and password lines must
        // match the generated ones. Its save button writes account_<name>.png to the app's
        // Pictures directory, which must be non-empty.
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SavePwdImgDialog));
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("账号：" + name, ((TextView) save.findViewById(ResourcesUtil.getViewId(screen, "tv_account"))).getText().toString());
        assertEquals("密码：" + text("password"), ((TextView) save.findViewById(ResourcesUtil.getViewId(screen, "tv_password"))).getText().toString());
        save.findViewById(ResourcesUtil.getViewId(screen, "tv_save")).performClick();
        assertTrue(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + name + ".png").length() > 0);
        assertTrue(heard.toString(), loggedIn());
        assertEquals(name, SDK.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void serviceScreenShowsTheConfiguredQQAndAgreementDialogsLoadTheirPages() throws Exception {
        startGame();
        openLogin();
        tap("showQQ");
        // The number comes from the configured game settings; copying it returns the player to the
        // login form.
        assertEquals("客服QQ:800012345", text("qqNum"));
        tap("show_qq_copy");
        assertTrue(showing("login_btn"));
        // The trailing slash is stripped so each page path can be appended. Each link opens an
        // AuthDialog whose WebView, the first child of privay_content, must have loaded that page,
        // and tv_close must dismiss it.
        String server = StubServer.sdkUrl().replaceAll("/$", "");
        for (String[] link : new String[][]{{"privacy", "/pages/privacy.html"}, {"user", "/pages/agreement.html"}}) {
            tap(link[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AuthDialog && dialog.isShowing());
            ViewGroup page = dialog.findViewById(ResourcesUtil.getViewId(screen, "privay_content"));
            assertEquals(server + link[1], shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
            dialog.findViewById(ResourcesUtil.getViewId(screen, "tv_close")).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    /** The switch form shows the saved account without submitting it; the player logs in as another. */
    private void switchTo(String saved, String name, String password) throws Exception {
        // Waiting 3.5 s of real time, past the three-second token login, and then idling the
        // looper shows that the form does not submit the saved account by itself: heard must not
        // grow.
        int before = heard.size();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard.toString(), before, heard.size());
        assertEquals(saved, text("login_edit_username"));
        type("login_edit_username", name);
        type("login_edit_password", password);
        tap("login_btn");
        // lastIndexOf must be at least before, so the "login true" counted is one appended during
        // this switch, not one from an earlier login.
        assertTrue(TestEnv.waitFor(() -> heard.lastIndexOf("login true") >= before));
        assertEquals(name, SDK.getInstance().getUserInfo().getUserName());
        assertEquals("JT_" + SDK.getInstance().getUserInfo().getUserId(), TestEnv.loginUid());
        // Destroying the activity here lets the next openScreen start a fresh one; screenClosed
        // then skips it.
        controller.destroy();
    }

    @Test
    public void switchAccountAndTheWelcomeBarsSwitchButtonShowTheFormAndLogOutOnlyALoggedInAccount() throws Exception {
        startGame();
        savedAccount("player01", "secret1");
        // player02 is registered at the server only, not saved on the device, so it has to be
        // typed in.
        reply(apis().accountRegister("player02", MD5Util.encode("secret2").toLowerCase(), SdkManager.getInstance().getPublicParams()));
        // the welcome bar's switch button on a fresh start: the form instead of the token login, no logout
        openLogin();
        assertTrue(showing("auto_login_info"));
        tap("swich_account");
        assertFalse(showing("auto_login_info"));
        switchTo("player01", "player02", "secret2");
        // A switch from the welcome bar before any login reports only the login, with no logout.
        assertEquals(List.of("init true", "login true"), heard);
        // the account switch (tag 40) after a login
        ((SdkImpl) SDK.getInstance()).switchAccount();
        open(TestEnv.openScreen(game));
        switchTo("player02", "player01", "secret1");
        // After a login, each switch appends a logout and then the new login, two entries per
        // switch.
        assertEquals(List.of("logout true", "login true"), heard.subList(2, heard.size()));
        // the game's login() while logged in: the welcome bar's switch button does as the tag-40 switch
        openLogin();
        tap("swich_account");
        switchTo("player01", "player02", "secret2");
        assertEquals(List.of("logout true", "login true"), heard.subList(4, heard.size()));
    }

    /** With open_idcheck 1, a user without an id number is led from the tip to the real-name form. */
    private Dialog loggedInWithoutIdNumber() throws Exception {
        // Set before startGame so that the init which follows receives it.
        StubServer.setGameConfig("1001", "open_idcheck", "1");
        startGame();
        DFPlatformAPI.getInstance().login();
        open(TestEnv.logIn(game, null, null));
        assertTrue(heard.toString(), loggedIn());
        // The tip is found by its tv_confirm view among the shown dialogs, not by its class.
        assertTrue(TestEnv.waitFor(() -> dialogWith("tv_confirm") != null));
        return dialogWith("tv_confirm");
    }

    /**
     * Returns the first dialog that is still showing and contains a view with this resource name,
     * or null. Dismissed dialogs are skipped because getShownDialogs also lists them.
     */
    private Dialog dialogWith(String name) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(ResourcesUtil.getViewId(screen, name)) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void realNameFormAcceptsAValidIdNumberAfterTheTipAndMembersDialog() throws Exception {
        Dialog tip = loggedInWithoutIdNumber();
        // The welcome line is built from the current user's name and id.
        TextView welcome = dialogWith("tv_welcome").findViewById(ResourcesUtil.getViewId(screen, "tv_welcome"));
        assertEquals("欢迎回来，" + SDK.getInstance().getUserInfo().getUserName() + "（ID：" + SDK.getInstance().getUserInfo().getUserId() + "）", welcome.getText().toString());
        tip.findViewById(ResourcesUtil.getViewId(screen, "tv_confirm")).performClick();
        Dialog form = dialogWith("tv_submit");
        ((TextView) form.findViewById(ResourcesUtil.getViewId(screen, "tv_realname"))).setText("张三");
        ((TextView) form.findViewById(ResourcesUtil.getViewId(screen, "tv_idno"))).setText("110105194912310021");
        // The two id numbers differ only in the last character. The first is refused with the
        // id-error toast; the second is accepted, closes both the form and the tip, and is stored
        // as the user's id number.
        form.findViewById(ResourcesUtil.getViewId(screen, "tv_submit")).performClick();
        assertTrue(TestEnv.waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) form.findViewById(ResourcesUtil.getViewId(screen, "tv_idno"))).setText("11010519491231002X");
        form.findViewById(ResourcesUtil.getViewId(screen, "tv_submit")).performClick();
        assertTrue(TestEnv.waitFor(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isShowing() || tip.isShowing());
        assertEquals("11010519491231002X", SDK.getInstance().getUserInfo().getIdNo());
    }

    @Test
    public void refusingRealNameLogsOutToTheLoginScreen() throws Exception {
        Dialog tip = loggedInWithoutIdNumber();
        // Closing the tip instead of confirming logs the SDK out: the logout flag is set and the
        // token is emptied. The reopened screen then shows the plain form instead of the welcome
        // bar.
        tip.findViewById(ResourcesUtil.getViewId(screen, "tv_close")).performClick();
        assertFalse(tip.isShowing());
        assertTrue(SDK.getInstance().isSdkLogoutFlag());
        assertEquals("", SDK.getInstance().getUserInfo().getSdkToken());
        open(TestEnv.openScreen(game));
        assertTrue(showing("login_btn"));
        assertFalse(showing("auto_login_info"));
    }

    @Test
    public void loginAnswerWithoutDataLeavesTheGameWaiting() throws Exception {
        startGame();
        // A state "1" answer with no data object must not report a login to the game, so heard
        // holds only the init result.
        LoginDataUtil.saveDataJsonObject(new JSONObject("{\"state\":\"1\",\"message\":\"\"}"), SpUtil.init(game), "NORMAL", "abc123");
        assertEquals(List.of("init true"), heard);
    }
}
