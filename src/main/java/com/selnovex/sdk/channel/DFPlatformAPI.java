/*
 * Public singleton entry point for the game. init stores a result listener and passes the activity
 * to BaseGameAPI.initSDK, with this object as the callback. onCallback turns numeric event ids
 * into typed listener calls: 100 to 105 map to init, login, logout, exit, pay and player-info
 * upload. Other ids, and every event that arrives before a listener is set, are dropped.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;

import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.formwork.IChannelSDK;

public class DFPlatformAPI extends BaseGameAPI implements IChannelSDK.SDKCallback {
    private static DFPlatformAPI singleton;
    private ISDKResultListener resultListener;

    private DFPlatformAPI() {
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls share one instance.
     */
    public static DFPlatformAPI getInstance() {
        synchronized (DFPlatformAPI.class) {
            if (singleton == null) {
                singleton = new DFPlatformAPI();
            }
        }
        return singleton;
    }

    public void init(Activity mainActivity, ISDKResultListener listener) {
        resultListener = listener;
        this.initSDK(mainActivity, this);
    }

    @Override
    public void onCallback(int callbackEventId, boolean success, BaseCallbackData resultData) {
        if (resultListener == null) {
            return;
        }
        switch (callbackEventId) {
            case 100:
                resultListener.onInitResult(success);
                break;
            case 101:
                // The listener gets a new object holding only uid, uname and token; it is null on
                // failure or when the data is not LoginCallbackData.
                LoginCallbackData data = null;
                if (success && resultData != null) {
                    if (resultData instanceof LoginCallbackData) {
                        data = new LoginCallbackData();
                        LoginCallbackData loginData = (LoginCallbackData) resultData;
                        data.uid = loginData.uid;
                        data.uname = loginData.uname;
                        data.token = loginData.token;
                    }
                }
                resultListener.onLoginResult(success, data);
                break;
            case 102:
                resultListener.onLogoutResult(success);
                break;
            case 103:
                resultListener.onExitResult(success);
                break;
            case 104:
                resultListener.onPayResult(success);
                break;
            case 105:
                resultListener.onUploadPlayerInfoResult(success);
                break;
        }
    }


    /**
     * Only the success flag reaches these methods; the error code and message in BaseCallbackData
     * are not passed on.
     */
    public interface ISDKResultListener {
        void onInitResult(boolean success);

        void onLoginResult(boolean success, LoginCallbackData loginData);

        void onLogoutResult(boolean success);

        void onPayResult(boolean success);

        void onExitResult(boolean success);

        void onUploadPlayerInfoResult(boolean success);
    }


}
