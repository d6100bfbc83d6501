/*
 * Forwards the game's lifecycle, account, role and payment callbacks to AppLog and its
 * GameReportHelper, and mirrors registration, login, payment and initialisation to EventController
 * as "toutiao_" events. onApplicationCreate reads the packaged channel through HumeSDK and saves
 * it under ad_code. initChannel stores the payment mode and initialises AppLog from SDK config.
 * onResume and onPause pass the context stored in initChannel to AppLog. setGamePayment sends
 * either the full price or half of it through postEvent, which truncates the amount to a whole
 * number.
 */
package com.melderen.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.proxy.statistics.StatisticsProxy;
import com.sdk.leoapplication.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouTiaoPlugin extends StatisticsProxy {
    private Context mContext;
    private Activity mActivity;


    @Override
    public void initChannel(Context context, JSONObject channel) {
        mContext = context;
        // A missing key defaults to "none", which makes reportsPayments false and skips every
        // payment report.
        ad_sdk_type = channel.optString("ad_sdk_type", "none");//none,up_pay_100,up_pay_50
        String TOUTIAOAPPID = SdkManager.readSdkConfig("SDK_TOUTIAO_ID");
        String channelStr = SdkManager.readAdCode();
        // reportsPayments is only logged here. AppLog is initialised even when ad_sdk_type is "none".
        LogUtil.d("toutiao头条统计初始化,appId：" + TOUTIAOAPPID + "   appName：" + SdkManager.readSdkConfig("SDK_TOUTIAO_NAME") + "   channel：" + channelStr + "   canInit：" + reportsPayments());
        InitConfig config = new InitConfig(TOUTIAOAPPID, channelStr);
        config.setUriConfig(0);
        // AppLog's own messages go to Logcat under the tag appvendor, with any throwable attached.
        config.setLogger(new ILogger() {
            @Override
            public void log(String message, Throwable t) {
                Log.d("appvendor", message, t);
            }
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        EventController.postSdkEvent("toutiao_init", null, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }


    @Override
    public void onResume() {
        // This relies on mContext from initChannel; if initChannel has not run yet, AppLog
        // receives null.
        AppLog.onResume(mContext);
    }


    @Override
    public void onPause() {
        AppLog.onPause(mContext);
    }


    //注册
    @Override
    public void setRegisterAccountID(String id) {
        // The account id is not sent; registration is reported with a fixed method string and
        // success true.
        GameReportHelper.onEventRegister("官方sdk", true);
        //统计
        EventController.postSdkEvent("toutiao_reg", null, null);
    }


    //登陆
    @Override
    public void setLoginSuccess(String accountID) {
        // As with registration, accountID is dropped and only a fixed method string with success
        // true is reported.
        GameReportHelper.onEventLogin("官方sdk", true);
        //统计
        EventController.postSdkEvent("toutiao_login", null, null);
    }

    /**
     * This stays null until initChannel runs, so setGamePayment called earlier throws
     * NullPointerException in reportsPayments.
     */
    private String ad_sdk_type;

    @Override
    public void setGamePayment(RoleParam roleParam,
                               PayParam payParam,
                               String serverId, float price,
                               int rmbType, boolean isSuccess) {
        if (reportsPayments() == false) {
            return;
        }
        // The price parameter is ignored and the amount is read from payParam.
        float mPrice = payParam.getPrice();
        if (ad_sdk_type.equals("none")) {
            LogUtil.d("头条SDK不上报支付数据");
        } else if (ad_sdk_type.equals("up_pay_100")) {
            LogUtil.d("头条SDK上报数据，付费上报100%，金额=" + mPrice);
            postEvent(mPrice, payParam, roleParam, isSuccess);
        } else if (ad_sdk_type.equals("up_pay_50")) {
            // The half is computed in double, then cast to float for postEvent.
            double p = (mPrice * 0.5);
            LogUtil.d("头条SDK上报数据，付费上报50%，金额=" + p);
            postEvent((float) p, payParam, roleParam, isSuccess);
        }
    }


    private void postEvent(float mPrice, PayParam payParam, RoleParam roleParam, boolean isSuccess) {
        // The amount is cast to int, which truncates it: 9.0 under up_pay_50 becomes 4.5 and is
        // sent as 4, and 9.99 under up_pay_100 is sent as 9. The quantity is fixed at 1.
        GameReportHelper.onEventPurchase(payParam.getProductDesc(),//商品描述
                payParam.getProductName(),//商品名称
                payParam.getProductId(),//商品ID
                1, //购买数量
                payParam.getPayType(),//支付方式
                payParam.getCpBill(),//CP订单号
                isSuccess,//是否支付成功
                (int) mPrice);//支付金额
        Map<String, String> extra = new HashMap<>();
        // The extras keep the untruncated float, such as "4.5", together with the mode that
        // produced it.
        extra.put("price", String.valueOf(mPrice));
        extra.put("ad_sdk_type", ad_sdk_type);
        EventController.postSdkEvent("toutiao_pay", roleParam, extra);
    }

    @Override
    public void setGameEvent(RoleParam roleParam, String event) {
        // Role creation reports the role id; a level-up parses the level string and throws
        // NumberFormatException if it is not numeric; other events are ignored.
        if ("createRole".equals(event)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("gamerole_id", roleParam.getRoleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventCreateGameRole(roleParam.getRoleId());
        } else if ("roleUpLevel".equals(event)) {
            GameReportHelper.onEventUpdateLevel(Integer.valueOf(roleParam.getRoleLevel()));
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        String channel = HumeSDK.getChannel(application.getApplicationContext());//获取打包配置的channel
        String version = HumeSDK.getVersion();//获取打包配置的version
        // ad_code is overwritten only when HumeSDK yields a non-empty channel; otherwise whatever
        // was already saved under that key stays.
        if (channel != null && !TextUtils.isEmpty(channel)) {
            LogUtil.d("toutiao头条渠道号：" + channel + ",版本:" + version);
            SdkManager.saveSdkConfig("ad_code", channel);
        }

    }


    private boolean reportsPayments() {
        // This is true for every mode except "none", including modes that setGamePayment does not
        // recognise.
        return !ad_sdk_type.equals("none");
    }

}
