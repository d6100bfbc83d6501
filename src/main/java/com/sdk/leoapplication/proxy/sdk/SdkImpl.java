/*
 * Base adapter for the game SDK: it keeps login, user, role, pay and listener state in static
 * fields, tracks whether the game is in the background from onStart, onPause and onResume, and
 * leaves most lifecycle and account hooks as empty defaults for subclasses. Results go out through
 * sendResult as an integer code plus a JSON payload: 1 after init, 3 after login, 7 after logout
 * and 9 after payment. sendResult is empty here, so these reports reach nothing unless a subclass
 * overrides it. logout hides the float ball, stops AlarmService and clears session pieces before
 * reporting code 7.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 原版SDK、渠道SDK适配实现类，master中通用逻辑方法的抽象类
 */
public abstract class SdkImpl implements ISdk {

    /**
     * 登录切换账号监听
     */
    private static LogoutListener mLogoutListener;
    /**
     * 游戏登录标志
     */
    private static boolean mIsLogin;
    /**
     * 自动登录标志
     */
    private static boolean autoLogin;
    /**
     * 重新登录标志
     */
    private static boolean reLogin;
    /**
     * 登录后用户信息
     */
    private static UserInfo mUserInfo;
    /**
     * 登录后角色信息
     */
    private static RoleParam mRoleParam;
    /**
     * 登录后支付信息
     */
    private static PayParam mPayParam;
    /**
     * 游戏是否切换至后台
     */
    private static boolean backGround;
    /**
     *  设置是否是正式账号登录
     */
    private static boolean mIsAccount;
    /**
     * 切换账号标志
     */
    private static boolean isMember;
    /**
     * sessionId生成后缓存复用
     */
    private static String sessionId;
    /**
     * 防沉迷锁屏标志
     */
    private static boolean islock;

    /**
     * All the state above is static, so every SdkImpl subclass and instance shares the same login
     * flags, user, role, pay and listener values. Creating a new implementation does not reset
     * them.
     */
    public void setLogoutListener(LogoutListener mLogoutListener) {
        SdkImpl.mLogoutListener = mLogoutListener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public boolean isIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        SdkImpl.isMember = isMember;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setIsLogin(boolean mIsLogin) {
        SdkImpl.mIsLogin = mIsLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        SdkImpl.autoLogin = autoLogin;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void setReLogin(boolean reLogin) {
        SdkImpl.reLogin = reLogin;
    }

    public boolean ismIsAccount() {
        return mIsAccount;
    }

    public void setmIsAccount(boolean mIsAccount) {
        SdkImpl.mIsAccount = mIsAccount;
    }

    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        SdkImpl.islock = islock;
    }

    /**
     * Created on the first call from DeviceUtil.getSessionId(16) and cached in the static field
     * for the rest of the process; logout does not clear it, so a later re-login reuses the same
     * id.
     */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = DeviceUtil.getSessionId(16);
        }
        return sessionId;
    }

    public abstract String getRandomPsw();

    /**
     * Empty default, like setRandomUserName, setRealListener, setFloatBallView, setInitStatus and
     * setSdkLogoutFlag; storing a value needs a subclass override that pairs with the matching
     * abstract getter.
     */
    public void setRandomPsw(String psw) {

    }

    public abstract String getRandomUserName();

    public void setRandomUserName(String userName) {

    }

    public abstract RealResultListener getRealListener();

    public void setRealListener(RealResultListener real) {

    }

    /**
     * Stored statically; sendLoginSuccess and sendPaySuccess read the user id and token from it.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * logout resets this to null; getEnterRoleParam is a separate abstract source that logout does
     * not touch.
     */
    public void setRoleParam(RoleParam roleParam) {
        mRoleParam = roleParam;
    }

    public RoleParam getRoleParam() {
        return mRoleParam;
    }

    public abstract RoleParam getEnterRoleParam();

    public void setPayParam(PayParam payParam) {
        mPayParam = payParam;
    }

    public PayParam getPayParam() {
        return mPayParam;
    }

    /**
     * Starts false; onPause sets it true and onStart or onResume set it false again, while onStop
     * and onRestart leave it unchanged.
     */
    public boolean getIsBackGround() {
        return backGround;
    }

    public void onStart() {
        backGround = false;
    }

    public void onPause() {
        backGround = true;
    }

    public void onResume() {
        backGround = false;
    }

    public abstract FloatBallView getFloatBallView();

    public void setFloatBallView(FloatBallView floatBallView) {

    }

    /**
     * 初始化入口方法
     *
     * @param savedInstanceState 启动Activity状态保持
     * @param applicationContext 总上下文
     */
    public void init(Bundle savedInstanceState, final Context applicationContext, final Activity activity,
                     SdkCallback callback) {

    }

    /**
     * 渠道sdk初始化方法（原版sdk无需渠道初始化）
     */
    public void initChannelSDK() {

    }

    /**
     * The non-abstract hooks from here down to onActivityResult are empty, so a subclass overrides
     * only those its channel SDK needs.
     */
    public void attachBaseContext(Application context) {

    }

    public void applicationOnCreate(Application application) {

    }

    public void onRestart() {

    }

    public void onStop() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onDestroy() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public abstract boolean onBackPressed();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract Activity getActivity();

    public abstract Application getApplication();

    public abstract boolean isInitSuccess();

    public void setInitStatus(boolean initStatus) {

    }

    public abstract boolean isSdkLogoutFlag();

    /**
     * Empty here, so the setSdkLogoutFlag(true) in logout has an effect only when a subclass
     * overrides it together with isSdkLogoutFlag.
     */
    public void setSdkLogoutFlag(boolean logoutFlag) {

    }

    public void setResultCallback(SdkResultCallback callback) {

    }

    public abstract boolean isShouldBeInit();

    /**
     * 切换账号
     */
    public void switchAccount() {

    }

    /**
     * 登录方法
     */
    public void login() {

    }

    /**
     * 账号登出方法
     */
    public void logout() {
        // As the float ball's "change user": the session ends, the ball goes, then the game hears 7.
        setSdkLogoutFlag(true);
        // getFloatBallView may return null and is called again after the check; the static
        // setClick(false) below runs whether or not a view exists.
        if (getFloatBallView() != null) getFloatBallView().hide();
        FloatBallView.setClick(false);
        // getActivity() must be non-null here because stopService builds an Intent from it; this
        // ends the periodic online reporting.
        AlarmService.stopService(getActivity());
        // Only the sdk token is blanked; the user object stays set, so getUserInfo still returns
        // it afterwards.
        if (mUserInfo != null) mUserInfo.setSdkToken("");
        // The next login is marked as not automatic and as a re-login; mIsLogin is not changed by
        // logout, so isLogin() keeps its old value.
        setAutoLogin(false);
        setReLogin(true);
        setRoleParam(null);
        sendLogoutSuccess();
    }

    /**
     * 游戏角色信息上报
     */
    public void role(String callType, RoleParam roleParam) {

    }

    /**
     * 发起支付方法
     */
    public void pay(PayParam payParam) {

    }

    /**
     * sdk初始化成功状态码回调
     */
    public void sendInitSuccess() {
        // channel_id comes from the channel config key ad_code, the other three from the SDK
        // config; if a put throws, the trace is printed and no code 1 is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", SdkManager.readSdkConfig("game_id"));
            json.put("partner_id", SdkManager.readSdkConfig("partner_id"));
            json.put("channel_id", SdkManager.readChannelConfig("ad_code"));
            json.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
            sendResult(1, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk登录成功
     */
    public void sendLoginSuccess() {
        // uid, userId and account all carry the same user id; mUserInfo must already be set, since
        // only JSONException is caught here.
        try {
            JSONObject object = new JSONObject();
            object.put("uid", mUserInfo.getUserId());
            object.put("userId", mUserInfo.getUserId());
            object.put("account", mUserInfo.getUserId());
            object.put("token", mUserInfo.getToken());
            sendResult(3, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付成功发送回调
     */
    public void sendPaySuccess(PayParam payParam) {
        // amount is String.valueOf(getPrice()), so its text follows the price's numeric type;
        // because any Exception is caught, a missing user or pay param prints a trace and sends no
        // code 9.
        try {
            JSONObject object = new JSONObject();
            object.put("uid", mUserInfo.getUserId());
            object.put("user_id", mUserInfo.getUserId());
            object.put("account", mUserInfo.getUserId());
            object.put("cpOrderNo", payParam.getCpBill());
            object.put("orderNo", payParam.getOrderID());
            object.put("amount", String.valueOf(payParam.getPrice()));
            object.put("extension", payParam.getExtension());
            sendResult(9, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号退出
     */
    public void sendLogoutSuccess() {
        sendResult(7, new JSONObject());
    }

    /**
     * Empty default that receives every code this class produces; a subclass overrides it to
     * deliver code and payload.
     */
    public void sendResult(int code, JSONObject object) {

    }

}
