/*
 * Gives statistics plugins a do-nothing base: each IStatisticsPlugin method here has an empty body
 * except getPermissions, which asks for no permissions. A concrete plugin extends it and overrides
 * only the lifecycle, login, register, payment and event callbacks its analytics library records,
 * while calls it leaves alone are silently ignored. The two setGamePayment overloads are
 * independent empty methods, so overriding one does not catch calls made through the other, and a
 * plugin tracking payments with and without isSuccess must override both.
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
 * 统计搜集SDK
 */
public abstract class StatisticsProxy implements IStatisticsPlugin {

    /**
     * 获取所需权限，默认不需要任何权限
     */
    @Override
    public String[] getPermissions() {
        // A fresh zero-length array on each call, never null, so callers can loop over it without
        // a check.
        return new String[]{};
    }

    /**
     * 当SDK初始化的时候，此方法被调用，子类SDK可以在这里传入Context进行初始化
     */
    @Override
    public void initChannel(Context context,JSONObject statisticsCfg) {

    }

    /**
     * 当Application 的 onCreate 方法被调用时，此回调方法会被调用，这时SDK可以在这个方法里面初始化SDK
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    /**
     * 当Activity的 OnCreate 方法被调用是，此回调方法会被自动调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {

    }

    /**
     * 当Activity 的 OnStart 被调用时，此回调方法会被调用
     */
    @Override
    public void onStart() {

    }

    /**
     * 当Activity 的 OnRestart 接口被调用时，此回调方法会被调用
     */
    @Override
    public void onRestart() {

    }

    /**
     * 当Activity 的 OnResume 接口被调用时，此回调方法会被调用
     */
    @Override
    public void onResume() {

    }


    /**
     * 当Activity 的 OnPause 接口被调用时，此回调方法会被调用
     */
    @Override
    public void onPause() {

    }

    /**
     * 当Activity 的 OnStop 接口被调用时，此回调方法会被调用
     */
    @Override
    public void onStop() {

    }


    /**
     * 当Activity 的 OnDestroy 接口被调用时，此回调方法会被调用
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 当登录成功的回调，调用这个方法来发送登录成功的数据给服务器，这样可以知晓哪些渠道的用户登录成功
     */
    @Override
    public void setLoginSuccess(String userId) {

    }

    /**
     * 当用户登录成功后，设置用户标识
     *
     * @param userId
     */
    @Override
    public void setUserId(String userId) {

    }

    /**
     * 当用户注册一个新的用户时，调用此方法希望通知统计SDK
     *
     * @param userId
     */
    @Override
    public void setRegisterAccountID(String userId) {

    }

    /**
     * 设置用户场景标记
     *
     * @param eventId
     */
    @Override
    public void setUserSceneTag(int eventId) {

    }


    /**
     * 主要功能：跟踪数据 功能描述：跟踪统计点击等行为事件 参数：eventId 表示要跟踪的事件
     */
    @Override
    public void setEvent(String eventId) {

    }

    /**
     * 支付开始 生成支付对象号,用于跟踪一次支付事件的开始与结束
     */
    @Override
    public void setPaymentStart(String orderId, String itemName, String virtualCurrencyPrice, float itemPrice) {

    }

    /**
     * 当游戏支付成功回调给SDK时，需要调用此方法，这样统计分析可以记录货币的流转
     */
    @Override
    public void setPayment(String orderId, String itemName, String virtualCurrencyPrice, float itemPrice) {

    }

    /**
     * 主要功能：角色支付开始
     */
    @Override
    public void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity) {

    }

    /**
     * 主要功能：角色支付成功
     */
    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity, boolean isSuccess) {

    }

    /**
     * 主要功能：角色支付成功
     */
    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String productName, String currencyType, float price, int quantity) {

    }

    /**
     * 主要功能：自定义统计
     */
    @Override
    public void setGameEvent(RoleParam roleParam, String eventName) {
    }

    /**
     * 退出游戏
     */
    @Override
    public void exitSdk() {

    }


    /**
     * Empty default like the other login and register button hooks; btnType reaches only a
     * subclass override.
     */
    @Override
    public void onLoginBtn(String btnType) {

    }


    /**
     * Empty default; a plugin that tracks this login step overrides it, otherwise the call has no
     * effect.
     */
    @Override
    public void onLoginInter(String inter) {

    }

    /**
     * btnType 点击的按钮类型
     *
     * @param btnType
     */
    @Override
    public void onRegisterBtn(String btnType) {

    }


    /**
     * Empty default paired with onRegisterBtn; the two are separate calls, so a plugin recording
     * both must override each.
     */
    @Override
    public void onRegisterInter(String inter) {

    }

    /**
     * 如果在某个Activity中需要请求SDK所需的权限，SDK会通过回调方式返回请求结果
     */
    @Override
    public void permissionResult() {

    }

}
