/*
 * Declares the SDK contract that GameSdkImpl fulfils. It covers start-up hooks for the Application
 * and the launching Activity, and entry points for login, role reports and payment. It also
 * carries result, listener and callback registration, shared flags and user data, and forwarding
 * of Activity lifecycle, back press, configuration, permission, result and intent events.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.json.JSONObject;

public interface ISdk {
    /**
     * In GameSdkImpl the callback's onSuccess fires before the activation reply; server-confirmed
     * readiness is reported later through sendInitSuccess and isInitSuccess.
     */
    void init(Bundle savedInstanceState,Context context, Activity activity, SdkCallback callback);

    void login();

    void attachBaseContext(Application application);

    void applicationOnCreate(Application application);

    /**
     * GameSdkImpl acts on "create", "level" or "levelup", and "enter"; other values are ignored.
     */
    void role(String roleType, RoleParam roleParam);

    void setSdkLogoutFlag(boolean flag);

    void setReLogin(boolean flag);

    boolean isSdkLogoutFlag();

    boolean isReLogin();

    void setRoleParam(RoleParam roleParam);

    void pay(PayParam payParam);

    void setRealListener(RealResultListener resultListener);

    /**
     * GameSdkImpl sets both the success flag and the should-be-init flag from this value.
     */
    void setInitStatus(boolean flag);

    void setResultCallback(SdkResultCallback sdkResultCallback);

    void sendInitSuccess();

    /**
     * GameSdkImpl uses flag 2 for a refused activation.
     */
    void sendResult(int flag, JSONObject json);

    UserInfo getUserInfo();

    void setUserInfo(UserInfo userInfo);

    void setLogoutListener(LogoutListener logoutListener);

    LogoutListener getLogoutListener();

    void sendLoginSuccess();

    void setPayParam(PayParam payParam);

    PayParam getPayParam();

    void logout();

    RoleParam getRoleParam();

    /**
     * GameSdkImpl throws rather than returning null when no Activity or Application has been
     * stored.
     */
    Activity getActivity();

    Application getApplication();

    RealResultListener getRealListener();

    String getSessionId();

    void setFloatBallView(FloatBallView mFloatBallView);

    FloatBallView getFloatBallView();

    boolean getIsBackGround();

    void setmIsAccount(boolean flag);

    boolean ismIsAccount();

    boolean isAutoLogin();

    void setAutoLogin(boolean autoLogin);

    void setIsLogin(boolean login);

    boolean isLogin();

    RoleParam getEnterRoleParam();

    void setIslock(boolean islock);

    boolean isIslock();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    /**
     * Returns true when the back press is handled; GameSdkImpl always returns true after showing
     * its exit dialog.
     */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void sendLogoutSuccess();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void setRandomUserName(String userName);

    void setRandomPsw(String psw);

    String getRandomUserName();

    String getRandomPsw();

    boolean isInitSuccess();

    void initChannelSDK();

    void sendPaySuccess(PayParam payParam);
}
