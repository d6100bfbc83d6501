/*
 * Forwards the game's lifecycle, account and payment callbacks to the GDTAction reporting library,
 * and mirrors most of them to EventController as "gdt_" events. onApplicationCreate initialises
 * GDTAction from SDK config values. initChannel stores the ad_sdk_type payment mode, which must be
 * set before any payment callback. setGamePayment uses that mode to pass either the full price or
 * half of it to postEvent, which sends it as a PURCHASE action in fen. Apart from onResume, the
 * lifecycle hooks do nothing, as do several of the account hooks.
 */
package com.melderen.gdt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.proxy.statistics.StatisticsProxy;
import com.sdk.leoapplication.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtPlugin extends StatisticsProxy {
    private Context mContext;
    private Activity mActivity;


    @Override
    public void initChannel(Context context, JSONObject channel) {
        mContext = context;
        // A missing key falls back to "none", which turns payment reporting off through
        // reportsPayments; any other value not matched in setGamePayment passes that gate but
        // reaches no branch, so nothing is sent.
        ad_sdk_type = channel.optString("ad_sdk_type", "none");//none,up_pay_100,up_pay_50
    }


    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume() {
        // Every resume, not only the first, sends START_APP with length_of_stay fixed at 1.
        JSONObject obj = new JSONObject();
        try {
            obj.put("length_of_stay", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GDTAction.logAction("START_APP", obj);
        //统计
        EventController.postSdkEvent("gdt_startapp", null, null);
    }


    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }





    //注册
    @Override
    public void setRegisterAccountID(String id) {
        // Registration goes to the library twice, as a raw REGISTER action and through
        // ActionUtils.onRegister with success true; the id argument is not passed on.
        GDTAction.logAction("REGISTER");
        ActionUtils.onRegister("REGISTER", true);
        //统计
        EventController.postSdkEvent("gdt_reg", null, null);
    }


    //登陆
    @Override
    public void setLoginSuccess(String accountID) {
        // The account id is handed to GDTAction as the user unique id for the actions sent after
        // login.
        GDTAction.setUserUniqueId(accountID);
        //统计
        EventController.postSdkEvent("gdt_login", null, null);
    }



    @Override
    public void setPaymentStart(String roleId, String productId, String productName, float price) {
    }

    //支付
    @Override
    public void setPayment(String productId, String productName, String cpBill, float price) {
    }

    /**
     * Holds the mode read in initChannel and stays null until then, so a payment callback before
     * initChannel throws NullPointerException inside reportsPayments.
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
        // The price argument is ignored and the amount comes from payParam; for example, 9.0 under
        // up_pay_50 is reported as 4.5.
        float mPrice=payParam.getPrice();
        if (ad_sdk_type.equals("none")) {
            LogUtil.d("广点通SDK不上报支付数据");
        }else if(ad_sdk_type.equals("up_pay_100")){
            LogUtil.d("广点通SDK上报数据，付费上报100%，金额="+mPrice);
            postEvent(mPrice, payParam, roleParam, isSuccess);
        } else if(ad_sdk_type.equals("up_pay_50")){
            // The half is computed in double and cast back to float, because postEvent takes a
            // float.
            double p=(mPrice*0.5);
            LogUtil.d("广点通SDK上报数据，付费上报50%，金额="+p);
            postEvent((float) p, payParam, roleParam, isSuccess);
        }
    }

    @Override
    public void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String serverId, String orderId, float price, int rmbType) {

    }



    private void postEvent(float mPrice, PayParam payParam, RoleParam roleParam, boolean isSuccess) {
        // mPrice is the reported share, so 9.0 becomes 450 fen under up_pay_50.
        float fillPrice =  mPrice * 100;//单位是分
        JSONObject obj = new JSONObject();
        try {
            obj.put("value", fillPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", obj);

        Map<String, String> extra = new HashMap<>();
        // ext1 is the same share, e.g. "4.5" under up_pay_50.
        extra.put("ext1",String.valueOf(mPrice));
        //统计
        EventController.postSdkEvent("gdt_pay", roleParam, extra);
    }

    @Override
    public void setGameEvent(RoleParam roleParam, String event) {
        if ("createRole".equals(event)) {
            // Role creation reports the role name, and a level-up parses the level string, so a
            // non-numeric level throws NumberFormatException; other event names are ignored.
            ActionUtils.onCreateRole(roleParam.getRoleName());
        }else if ("roleUpLevel".equals(event)){
            ActionUtils.onUpdateLevel(Integer.valueOf(roleParam.getRoleLevel()));
        }
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setEvent(String eventId) {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void onRegisterInter(String account) {

    }

    @Override
    public void onRegisterBtn(String account) {

    }

    @Override
    public void onLoginInter(String account) {

    }

    @Override
    public void onLoginBtn(String account) {

    }

    @Override
    public void permissionResult() {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The id and key come from the SDK config and the channel from the ad code, all before
        // GDTAction.init uses them.
        String BASICAPPID = SdkManager.readSdkConfig("SDK_GDT_ID");
        String channel = SdkManager.readAdCode();
        String APPSECRETKEY = SdkManager.readSdkConfig("SDK_GDT_KEY");
        // The key is masked in both log lines, while the id and channel are printed as read.
        Log.i("plugin_dev", "广点通统计初始化,行为数据源Id：" + BASICAPPID + "   AppSecretKey：***   channel：" + channel);
        LogUtil.d("广点通统计初始化,行为数据源Id：" + BASICAPPID + "   AppSecretKey：***   channel：" + channel);
        // Initialisation does not depend on ad_sdk_type. reportsPayments gates only payment reporting, so
        // start, register and login actions are still sent when it is "none".
        GDTAction.init(application, BASICAPPID, APPSECRETKEY, ChannelType.CHANNEL_TENCENT, channel);
        Map<String, String> extra = new HashMap<>();
        extra.put("mGDTAppId", BASICAPPID);
        extra.put("mGDTAppName", APPSECRETKEY);
        extra.put("mAppChannel", channel);
        EventController.postSdkEvent("gdt_init", null, extra);

    }

    @Override
    public String[] getPermissions() {
        // Only READ_PHONE_STATE is returned, for the proxy's caller to request.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
    }

    /**
     * This is true for any mode other than "none", including values that setGamePayment does not
     * recognise.
     */
    private boolean reportsPayments() {
        return !ad_sdk_type.equals("none");
    }

}
