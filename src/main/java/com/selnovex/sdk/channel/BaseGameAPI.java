/*
 * Forwards the game's channel calls to the IAPI obtained from ChannelSDKManager when the object is
 * constructed. initSDK runs a fixed order: push the debug flag, create the SDK, register the
 * callback, then run sdkInit. Because of this, setDebug only matters if it is called before
 * initSDK. Login, pay, ads and Activity lifecycle methods pass their arguments straight through.
 * The JSON helpers turn strings into OrderInfo or GamePlayerInfo and return null for empty input.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.utils.Util;

/**
 * 类代码说明：渠道SDK API基础实现类
 * <p>
 * Channel API base that passes each call on to the IAPI fetched when it is constructed.
 */
class BaseGameAPI {

    /**
     * Fetched once in the constructor and used by every method; subclasses can reach it directly.
     */
    protected IAPI gameAPI;
    /**
     * Null until initSDK runs, then holds the activity passed to it.
     */
    protected Activity mainActivity;
    /**
     * Reaches gameAPI only inside initSDK.
     */
    private boolean isDebug;

    BaseGameAPI() {
        gameAPI = ChannelSDKManager.get();
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 渠道SDK &amp; 游戏 初始化，
     *
     * @param activity
     */
    protected final void initSDK(Activity activity, IChannelSDK.SDKCallback sdkCallback) {
        // A null activity throws before any field or SDK state is touched.
        if (activity == null) {
            throw new IllegalArgumentException("the init parameter is invalid");
        }

        mainActivity = activity;
        // The debug flag is pushed before createSDK, so creation already sees it.
        gameAPI.setDebug(isDebug);
        // 创建渠道SDK流程
        gameAPI.createSDK(activity);
        // The callback is registered after creation and before sdkInit runs.
        gameAPI.addCallbackListener(sdkCallback);
        // 初始化渠道SDK流程
        gameAPI.sdkInit(activity);
    }

    /**
     * 游戏调用 #{@see DFPlatformConfiguration} 接口，设置渠道个性化参数
     */
    public final void setConfiguration(DFPlatformConfiguration configuration) {
        // A null configuration is ignored; a non-null one without a Context throws before gameAPI
        // sees it.
        if (configuration != null) {
            if (configuration.getContext() == null) {
                throw new IllegalArgumentException("the DFPlatformConfiguration's Context must not be null");
            }
            gameAPI.setSDKConfig(configuration);
        }
    }

    /**
     * 登录流程
     */
    public void login() {
        gameAPI.sdkLogin();
    }

    /**
     * 注销流程
     */
    public void logout() {
        gameAPI.sdkLogout();
    }

    /**
     * 退出流程
     */
    public void exit() {
        gameAPI.sdkExit();
    }

    /**
     * 支付流程
     *
     * @param orderInfo
     */
    public void pay(OrderInfo orderInfo) {
        gameAPI.sdkPay(orderInfo);
    }

    /**
     * 上传游戏数据
     *
     * @param eventType      游戏角色事件标识
     * @param gamePlayerInfo 游戏角色数据实体类
     */
    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo gamePlayerInfo) {
        gameAPI.sdkUploadGamePlayerInfo(eventType, gamePlayerInfo);
    }

    /**
     * 解析支付参数json，转成{@link OrderInfo}
     *
     * @param paramJson
     * @return
     */
    protected OrderInfo getPayObjByJson(String paramJson) {
        // Null or empty input returns null without parsing; otherwise the result of Util.json2Obj
        // is returned as is.
        if (TextUtils.isEmpty(paramJson)) {
            return null;
        }

        return Util.json2Obj(paramJson, OrderInfo.class);
    }

    /**
     * 解析game参数json，转成{@link GamePlayerInfo}
     *
     * @param gamePlayerJson
     * @return
     */
    protected GamePlayerInfo getGamePlayerObjByJson(String gamePlayerJson) {
        if (TextUtils.isEmpty(gamePlayerJson)) {
            return null;
        }
        // Same rule as for payments: null or empty JSON gives null.
        return Util.json2Obj(gamePlayerJson, GamePlayerInfo.class);
    }

    //////////////////////  广告api begin  /////////////////////////////////////
    public AdEventHandler showAd(Activity activity, int adStyle, AdDisplayOptions displayOptions, AdListener listener) {
        // Returns whatever the underlying API returns, with no check of its own.
        return gameAPI.showAd(activity, adStyle, displayOptions, listener);
    }

    //////////////////////  广告api end  /////////////////////////////////////

    //////////////////////  activity生命周期回调 begin  /////////////////////////////////////

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onCreate(Bundle)}</b>
     */
    public void onActivityCreate(Activity activity) {
        gameAPI.onActivityCreate(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onStart()}</b>
     */
    public void onActivityStart(Activity activity) {
        gameAPI.onActivityStart(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onResume()}</b>
     */
    public void onActivityResume(Activity activity) {
        gameAPI.onActivityResume(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onPause()}</b>
     */
    public void onActivityPause(Activity activity) {
        gameAPI.onActivityPause(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onStop()}</b>
     */
    public void onActivityStop(Activity activity) {
        gameAPI.onActivityStop(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onNewIntent(Intent)}</b>
     */
    public void onActivityNewIntent(Activity activity, Intent intent) {
        gameAPI.onActivityNewIntent(activity, intent);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onDestroy()}</b>
     */
    public void onActivityDestroy(Activity activity) {
        gameAPI.onActivityDestroy(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onRestart()}</b>
     */
    public void onActivityRestart(Activity activity) {
        gameAPI.onActivityRestart(activity);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onConfigurationChanged(Configuration)}</b>
     */
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        gameAPI.onActivityConfigurationChanged(activity, newConfig);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onSaveInstanceState(Bundle)}</b>
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        gameAPI.onActivitySaveInstanceState(activity, outState);
    }

    /**
     * <b>渠道接入，Activity生命周期管理 #{@link android.app.Activity#onActivityResult(int, int, Intent)}</b>
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are passed unchanged so the channel SDK can match its
        // own requests.
        gameAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * <b>渠道接入，Activity生命周期管理，申请运行时权限处理回调，#{@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}</b>
     */
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded unchanged so the channel SDK can handle the permission requests it made.
        gameAPI.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 添加渠道SDK回调监听
     */
    public void addCallbackListener(IChannelSDK.SDKCallback callback) {
        // Can add callbacks after initSDK as well; it calls the same method initSDK uses.
        this.gameAPI.addCallbackListener(callback);
    }

    public void showToast(Activity activity, String msg) {
        // Shown through Util, using the activity passed in rather than mainActivity.
        Util.showToast(activity, msg);
    }

}
