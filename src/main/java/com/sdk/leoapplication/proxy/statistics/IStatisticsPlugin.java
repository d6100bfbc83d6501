/*
 * Declares the hooks a statistics plug-in implements: application and activity lifecycle, account
 * events, payment start and finish, game events, and login or register screen actions.
 * StatisticsImpl forwards only some of them, each behind a null check on the loaded plug-in.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

import org.json.JSONObject;

/**
 * A statistics plug-in (named by SDK_STATISTICS_PLUGIN in the SDK config, loaded by
 * StatisticsImpl): lifecycle, account, role and payment events. StatisticsProxy gives empty
 * defaults.
 */
public interface IStatisticsPlugin {
    /**
     * Runtime permissions the plug-in needs, as strings of the kind SdkPermission.permissions
     * takes.
     */
    String[] getPermissions();

    void initChannel(Context context, JSONObject statisticsCfg);

    void onApplicationCreate(Application application);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setLoginSuccess(String userId);

    void setUserId(String userId);

    void setRegisterAccountID(String userId);

    /**
     * Takes an int event id, while setEvent takes a String.
     */
    void setUserSceneTag(int eventId);

    void setEvent(String eventId);

    void setPaymentStart(String orderId, String itemName, String virtualCurrencyPrice, float itemPrice);

    void setPayment(String orderId, String itemName, String virtualCurrencyPrice, float itemPrice);

    void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity);

    /**
     * The three setGamePayment overloads differ by productName and isSuccess. Java picks one by
     * its argument list, so six arguments ending in a boolean reach the one without productName.
     */
    void setGamePayment(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity, boolean isSuccess);

    void setGamePayment(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity);

    /**
     * The payment report the pay dialog sends once an order is paid.
     */
    void setGamePayment(RoleParam roleParam, PayParam payParam, String currencyType, float price, int quantity, boolean isSuccess);

    void setGameEvent(RoleParam roleParam, String eventName);

    void exitSdk();

    void onLoginBtn(String btnType);

    void onLoginInter(String inter);

    void onRegisterBtn(String btnType);

    void onRegisterInter(String inter);

    void permissionResult();
}
