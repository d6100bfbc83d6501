/*
 * Wraps one channel SDK, chosen and configured from the application's manifest meta-data, and
 * fronts it for the game API. createSDK must run first: it reads the channel id, game version, uid
 * prefix, debug flag and server URL, builds the SDK, registers this manager as its callback and
 * starts an init verification request. Login, pay and player-info calls depend on that
 * verification succeeding (accessChannel), and pay and upload also need a stored channel uid; pay
 * and some role events go through a server request first. Every SDK result returns through
 * onCallback, which updates the login state and passes the event to each registered listener by
 * event id.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.http.DefaultHttpCallback;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.impl.GameOrderRequest;
import com.selnovex.sdk.channel.http.impl.GamePlayerRequest;
import com.selnovex.sdk.channel.http.impl.ChannelRequest;
import com.selnovex.sdk.channel.http.impl.InitVerifyRequest;
import com.selnovex.sdk.channel.http.model.InitData;
import com.selnovex.sdk.channel.utils.Util;

import java.util.ArrayList;
import java.util.List;

final class ChannelSDKManager implements IAPI, IChannelSDK.SDKCallback {
    /**
     * Manifest meta-data keys read by buildChannelSDK.
     */
    private static final String METADATA_NAME_CHANNEL_SDK = "DF_CHANNEL_SDK";
    private static final String METADATA_NAME_GAME_VERSION = "DF_CHANNEL_GAME_VERSION";
    private static final String METADATA_NAME_CHANNEL_ID = "DF_CHANNEL_ID";
    private static final String METADATA_NAME_CHANNEL_PREFIX = "DF_CHANNEL_PREFIX";
    private static final String METADATA_NAME_CHANNEL_APP_DEBUG = "DF_CHANNEL_APP_DEBUG";
    private static final String METADATA_NAME_CHANNEL_SERVER_URL = "DF_CHANNEL_SERVER_URL";

    /**
     * Defaults for missing meta-data keys; the default uid prefix is combined with the channel id,
     * so channel 1 gives the prefix "CH1".
     */
    private static final String DEFAULT_CHANNEL_UID_PREFIX = "CH";
    private static final int DEFAULT_CHANNEL_ID = 1;
    private static final int DEFAULT_GAME_VERSION = 1;

    /**
     * Creates the shared manager on first use and returns the same instance afterwards.
     */
    static ChannelSDKManager get() {
        if (instance == null) {
            instance = new ChannelSDKManager();
        }
        return instance;
    }

    private static ChannelSDKManager instance;
    /**
     * Fallback for the DF_CHANNEL_SDK value when the key is absent; the resulting packageName is
     * used only in the error log of isNotNullSDK.
     */
    private String defaultSDk;

    private ChannelSDKManager() {

    }

    private Context appContext;
    private IChannelSDK mChannelSDK;
    private Activity mainActivity;

    private String packageName;
    private int channelId;
    private int gameVersion;
    private String prefixUid;
    private String currentUid;
    /**
     * Starts true and is replaced from meta-data only when the key exists; the SDK receives it
     * once in onSDKCreated, so setDebug after creation changes only this class's logging.
     */
    private boolean isDebug = true;
    /**
     * Set to true only by a successful init verification and never reset here; it gates login, pay
     * and player-info upload.
     */
    private boolean accessChannel = false;
    /**
     * Result listeners; addCallbackListener rejects null and duplicates, so each listener is
     * notified once per event.
     */
    private List<IChannelSDK.SDKCallback> sdkCallbackList = new ArrayList<>();
    /**
     * Passed to the SDK once in onSDKCreated, so setSDKConfig has to be called before createSDK.
     */
    private DFPlatformConfiguration configuration;

    @Override
    public void createSDK(Context context) {
        // Repeated calls are no-ops once an SDK exists; if building returns null, mChannelSDK
        // stays null and a later call tries again.
        if (mChannelSDK == null) {
            debugLog("create DFChannelSDK");
            // The application context outlives any activity and is used for toasts on verification
            // failure.
            this.appContext = context.getApplicationContext();
            mChannelSDK = buildChannelSDK(context);
            if (mChannelSDK != null) {
                onSDKCreated();
            }
        } else {
            debugLog("DFChannelSDK is ready");
        }
    }

    /**
     * Returns null when there is no meta-data, and then the fields keep their Java defaults (0 and
     * null), not the DEFAULT constants.
     */
    private IChannelSDK buildChannelSDK(Context context) {
        Bundle metaData = Util.getMetaData(context);
        IChannelSDK channelSDK = null;
        if (metaData != null) {
            packageName = metaData.getString(METADATA_NAME_CHANNEL_SDK, defaultSDk);
            channelId = metaData.getInt(METADATA_NAME_CHANNEL_ID, DEFAULT_CHANNEL_ID);
            gameVersion = metaData.getInt(METADATA_NAME_GAME_VERSION, DEFAULT_GAME_VERSION);
            // channelId is read first so the default prefix can include it.
            prefixUid = metaData.getString(METADATA_NAME_CHANNEL_PREFIX, String.format("%s%s", DEFAULT_CHANNEL_UID_PREFIX, channelId));
            // containsKey keeps the current isDebug when the key is absent, instead of taking
            // getBoolean's false default.
            if (metaData.containsKey(METADATA_NAME_CHANNEL_APP_DEBUG)) {
                isDebug = metaData.getBoolean(METADATA_NAME_CHANNEL_APP_DEBUG);
            }
            ChannelRequest.setServerUrl(metaData.getString(METADATA_NAME_CHANNEL_SERVER_URL));
            channelSDK = new ChannelConfigBuilder(metaData).buildSDK();
        }
        return channelSDK;
    }

    /**
     * The callback listener, game info, configuration, plugins and debug flag are all set on the
     * SDK before onPostSDKCreate runs, and verification starts afterwards.
     */
    private void onSDKCreated() {
        mChannelSDK.setCallbackListener(this);
        mChannelSDK.setChannelGameInfo(channelId, gameVersion);
        mChannelSDK.setSDKConfiguration(configuration);
        mChannelSDK.setSupportPlugins(PluginFactory.getInstance().getSupportedPlugins());
        mChannelSDK.setDebug(isDebug);
        mChannelSDK.onPostSDKCreate(appContext);
        // Event id 0 means a failed verification shows a toast but reports nothing to listeners,
        // because initVerify only reports ids above 0.
        initVerify(0, null);
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    @Override
    public void setSDKConfig(DFPlatformConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void addCallbackListener(IChannelSDK.SDKCallback callback) {
        if (callback != null && !sdkCallbackList.contains(callback)) {
            sdkCallbackList.add(callback);
        }
    }

    @Override
    public void sdkInit(Activity activity) {
        if (isNotNullSDK(true)) {
            this.mainActivity = activity;
            mChannelSDK.setMainActivity(mainActivity);
            mChannelSDK.init(activity);
        }
    }

    /**
     * 检查渠道是否可用
     *
     * @param callbackEventId 回调结果的事件Id
     * @return 是否已成功初始化
     */
    private boolean checkAccess(int callbackEventId) {
        // On failure the caller's event receives an UNINITIALIZED failure here, so callers only
        // need to return.
        if (!accessChannel) {
            Log.e("DFGameAPI", ErrorCode.UNINITIALIZED.getMsg());
            onCallback(callbackEventId, false, getErrorResult(ErrorCode.UNINITIALIZED, "渠道未成功初始化"));
        }
        return accessChannel;
    }

    /**
     * 检查用户是否已登录
     *
     * @param callbackEventId 回调结果的事件Id
     * @return 是否已成功登录
     */
    private boolean checkLogin(int callbackEventId) {
        // Logged in means a non-empty currentUid. It is set by a successful login event, cleared by
        // a successful logout, and holds the channel uid without the prefix.
        boolean isNotLogin = TextUtils.isEmpty(currentUid);
        if (isNotLogin) {
            Log.e("DFGameAPI", ErrorCode.NOT_LOGGED.getMsg());
            onCallback(callbackEventId, false, getErrorResult(ErrorCode.NOT_LOGGED, "用户未登录"));
        }
        return !isNotLogin;
    }


    /**
     * 判断当前渠道接入的SDK是否可用
     *
     * @return true: 可用
     */
    private boolean isNotNullSDK() {
        return this.isNotNullSDK(false);
    }

    /**
     * 判断当前渠道接入的SDK是否可用
     *
     * @param isLog 不可用时是否打印log
     * @return true: 可用
     */
    private boolean isNotNullSDK(boolean isLog) {
        if (mChannelSDK == null) {
            if (isLog) {
                Log.e("DFGameAPI", "channel sdk is null, current sdk package name: " + packageName);
            }
            return false;
        }
        return true;
    }

    @Override
    public void sdkLogin() {
        DefaultHttpCallback nextCallback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(int code, HttpResult result) {
                if (isNotNullSDK()) {
                    mChannelSDK.login();
                }
            }
        };
        if (!accessChannel) {
            initVerify(101, nextCallback);
        } else {
            nextCallback.onSuccess(0, null);
        }
    }

    /**
     * On result code 0 this sets accessChannel and then passes the result to nextCallback. Any
     * other code shows the server message and reports a failure for ids above 0. A null result
     * reports a failure with null data and no toast.
     */
    private void initVerify(int callbackEventId, IHttpCallback nextCallback) {
        InitVerifyRequest initVerifyRequest = new InitVerifyRequest(channelId, gameVersion);
        initVerifyRequest.execute(new IHttpCallback<HttpResult<InitData>>() {
            @Override
            public void onResult(int requestCode, HttpResult<InitData> result) {
                if (result != null && result.code == 0) {
                    accessChannel = true;
                    if (nextCallback != null) {
                        nextCallback.onResult(requestCode, result);
                    }
                } else {
                    BaseCallbackData resultData = null;
                    if (result != null) {
                        Util.showToast(appContext, result.msg);
                        resultData = getErrorResult(result.code, result.msg);
                    }
                    if (callbackEventId > 0) {
                        onCallback(callbackEventId, false, resultData);
                    }
                }
            }
        });
    }

    @Override
    public void sdkLogout() {
        if (isNotNullSDK(true)) {
            mChannelSDK.logout();
        }
    }

    @Override
    public void sdkExit() {
        if (isNotNullSDK(true)) {
            mChannelSDK.exit();
        }
    }

    @Override
    public void sdkPay(OrderInfo info) {
        if (!checkAccess(104)) {
            return;
        }
        if (!checkLogin(104)) {
            return;
        }

        if (isNotNullSDK(true)) {
            if (info == null) {
                Log.w("DFGameAPI", "PayInfo is null");
                onCallback(104, false, getErrorResult(ErrorCode.INVALID_PARAM, null));
                return;
            }
            GameOrderRequest gameOrderRequest = new GameOrderRequest(channelId, gameVersion);
            gameOrderRequest.addParams(info.orderId, info.amount, currentUid, info.playerId, info.serverId, info.roleId, info.roleName, mChannelSDK.getDeviceId())
                    .execute(new IHttpCallback<HttpResult>() {
                @Override
                public void onResult(int requestCode, HttpResult result) {
                    if (result != null && result.code == 0) {
                        mChannelSDK.pay(info);
                    } else {
                        BaseCallbackData resultData = null;
                        if (result != null) {
                            // mainActivity is set only by sdkInit, so this toast needs sdkInit to
                            // have run.
                            Util.showToast(mainActivity, result.msg);
                            resultData = getErrorResult(result.code, result.msg);
                        }
                        onCallback(104, false, resultData);
                    }
                }
            });
        }
    }

    @Override
    public void sdkUploadGamePlayerInfo(int eventType, GamePlayerInfo info) {
        if (!checkAccess(105)) {
            return;
        }
        if (!checkLogin(105)) {
            return;
        }
        if (isNotNullSDK(true)) {
            if (info == null) {
                Log.w("DFGameAPI", "GamePlayerInfo is null");
                onCallback(105, false, getErrorResult(ErrorCode.INVALID_PARAM, null));
                return;
            }
            if (eventType == 2 || eventType == 3) {
                GamePlayerRequest gamePlayerRequest = new GamePlayerRequest(channelId, gameVersion);
                gamePlayerRequest.addParams(currentUid, info.playerId, info.serverId, info.roleId, info.roleName, mChannelSDK.getDeviceId())
                        .execute(new IHttpCallback<HttpResult>() {
                    @Override
                    public void onResult(int requestCode, HttpResult result) {
                        if (result != null && result.code == 0) {
                            debugLog("uploadGamePlayerInfo success");
                        }
                    }
                });
            }
            // The caller's object is changed in place before it is handed to the SDK.
            info.eventType = eventType;
            mChannelSDK.uploadGamePlayerInfo(info);
        }
    }

    @Override
    public AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener) {
        if (!isNotNullSDK()) {
            this.createSDK(activity.getApplicationContext());
        }
        if (isNotNullSDK(true)) {
            return mChannelSDK.showAd(activity, adType, options, listener);
        }
        if (listener != null) {
            listener.onAdLoadFailed("The channel sdk is not loaded");
        }
        return null;
    }

    /**
     * With prefix "CH1" and channel uid "abc", this returns "CH1_abc".
     */
    private String formatUid(String channelUid) {
        return String.format("%s_%s", prefixUid, channelUid);
    }

    /**
     * A null or empty message falls back to the error code's own message.
     */
    private BaseCallbackData getErrorResult(ErrorCode errorCode, String msg) {
        return getErrorResult(errorCode.getCode(), TextUtils.isEmpty(msg) ? errorCode.getMsg() : msg);
    }

    private BaseCallbackData getErrorResult(int code, String message) {
        return new BaseCallbackData(code, message);
    }

    @Override
    public void onCallback(int callbackEventId, boolean success, BaseCallbackData resultData) {
        switch (callbackEventId) {
            case 101:
                resultData = onLoginCallback(success, resultData);
                break;
            case 102:
                if (success) {
                    currentUid = null;
                }
                break;
        }

        for (IChannelSDK.SDKCallback callback : sdkCallbackList) {
            callback.onCallback(callbackEventId, success, resultData);
        }
    }

    /**
     * On success resultData has to be a LoginCallbackData, because the cast fails otherwise; the
     * object's uid is overwritten with the prefixed form.
     */
    private BaseCallbackData onLoginCallback(boolean success, BaseCallbackData resultData) {
        if (success) {
            LoginCallbackData data = (LoginCallbackData) resultData;
            currentUid = data.uid;
            data.uid = formatUid(currentUid);
            debugLog("current uid=" + data.uid);
            return data;
        }
        return resultData;
    }

    /**
     * Logs only while isDebug is true.
     */
    public void debugLog(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public void debugLog(String msg) {
        debugLog("DFGameAPI", msg);
    }

    /**
     * Every lifecycle forwarder here does nothing when no SDK has been built yet.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onCreate(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onStart(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onPause(activity);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onResume(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (isNotNullSDK()) {
            mChannelSDK.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onStop(activity);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onDestroy(activity);
        }
    }

    @Override
    public void onActivityRestart(Activity activity) {
        if (isNotNullSDK()) {
            mChannelSDK.onRestart(activity);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isNotNullSDK()) {
            mChannelSDK.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isNotNullSDK()) {
            mChannelSDK.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (isNotNullSDK()) {
            mChannelSDK.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (isNotNullSDK()) {
            mChannelSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
