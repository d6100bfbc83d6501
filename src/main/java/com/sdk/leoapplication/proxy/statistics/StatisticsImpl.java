/*
 * Keeps one shared instance whose plug-in field starts null. init loads the class by name through
 * reflection. Each forwarding method then calls the same method on the plug-in, or does nothing
 * while it is null. Events sent before init, or after a failed init, are lost, not queued.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;

import org.json.JSONObject;

/**
 * Loads the statistics plug-in named in the SDK config and forwards the SDK's events to it. With
 * no plug-in (none named, or the class not found) the events are dropped.
 */
public class StatisticsImpl {
    private static final StatisticsImpl INSTANCE = new StatisticsImpl();
    /**
     * Set only by a successful init. A second init replaces it, and a failed one leaves any
     * earlier plug-in in place.
     */
    private IStatisticsPlugin plugin;

    public static StatisticsImpl getInstance() {
        return INSTANCE;
    }

    public void init(String pluginClassName) {
        // Null and "" both count as no plug-in configured.
        if (TextUtils.isEmpty(pluginClassName)) {
            LogUtil.d("StatisticsImpl: no statistics plug-in configured");
            return;
        }
        try {
            // getDeclaredConstructor finds a no-argument constructor even if it is not public, but
            // newInstance then throws IllegalAccessException for a private one. The cast throws
            // ClassCastException when the class does not implement IStatisticsPlugin.
            plugin = (IStatisticsPlugin) Class.forName(pluginClassName).getDeclaredConstructor().newInstance();
            LogUtil.d("StatisticsImpl: loaded " + pluginClassName);
        } catch (ReflectiveOperationException | ClassCastException e) {
            LogUtil.d("StatisticsImpl: plug-in " + pluginClassName + " not loaded: " + e);
        }
    }

    public void initChannel(Context context, JSONObject statisticsCfg) {
        if (plugin != null) plugin.initChannel(context, statisticsCfg);
    }

    public void onApplicationCreate(Application application) {
        if (plugin != null) plugin.onApplicationCreate(application);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        if (plugin != null) plugin.onCreate(savedInstanceState, activity);
    }

    public void onStart() {
        if (plugin != null) plugin.onStart();
    }

    public void onRestart() {
        if (plugin != null) plugin.onRestart();
    }

    public void onResume() {
        if (plugin != null) plugin.onResume();
    }

    public void onPause() {
        if (plugin != null) plugin.onPause();
    }

    public void onStop() {
        if (plugin != null) plugin.onStop();
    }

    public void onDestroy() {
        if (plugin != null) plugin.onDestroy();
    }

    public void setLoginSuccess(String userId) {
        if (plugin != null) plugin.setLoginSuccess(userId);
    }

    public void setRegisterAccountID(String userId) {
        if (plugin != null) plugin.setRegisterAccountID(userId);
    }

    public void setGameEvent(RoleParam roleParam, String eventName) {
        if (plugin != null) plugin.setGameEvent(roleParam, eventName);
    }

    /**
     * Only this six-argument setGamePayment overload is forwarded; the other payment methods have
     * no route through this class.
     */
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String currencyType, float price, int quantity, boolean isSuccess) {
        if (plugin != null) plugin.setGamePayment(roleParam, payParam, currencyType, price, quantity, isSuccess);
    }
}
