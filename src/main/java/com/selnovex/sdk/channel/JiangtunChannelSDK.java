/*
 * Adapts the channel framework's base class to the SDK singleton reached through
 * SDK.getInstance(). onInitSDKGranted registers one result callback and then starts SDK init.
 * Every later init, login, pay and logout result arrives through that callback as a code, is moved
 * onto the UI thread, and is passed to the matching send*Callback of the base class. A login
 * result is checked by the server through verifyLoginInfo before the game is told, and a failed
 * check logs the SDK out again. Activity lifecycle hooks are forwarded to the SDK, and pay and
 * role reporting copy OrderInfo and GamePlayerInfo into the SDK's parameter objects.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

import org.json.JSONObject;

/*
 *此类继承 BaseAdChannelSDK
 *重写 init , login , logout 等方法
 */
public class JiangtunChannelSDK extends BaseAdChannelSDK {

    private static final String TAG = "JiangtunChannelSDK";

    /**
     * Event names handed to SDK.role; uploadGamePlayerInfo picks one of them from the framework's
     * eventType.
     */
    private static final String EVENT_CREATE_ROLE = "create";
    private static final String EVENT_ENTER_GAME = "enter";
    private static final String EVENT_LEVEL_UP = "level";

    @Override
    public void onInitSDKGranted(Activity activity) {
        // The result callback is registered before init is started, so any init result reported
        // through it already has a receiver.
        initCallBack(activity);

        SDK.getInstance().init(null, activity, activity, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject msg) {

            }

            @Override
            public void onFail(JSONObject msg) {

            }

            @Override
            public void onFail() {
                logDebug("init fail,please check");
            }

            // The logout and real-name listeners are installed only after init reports success
            // through the no-argument onSuccess.
            @Override
            public void onSuccess() {
                logDebug("初始化成功");
                SDK.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void loginByAccout() {
                        // Switching account from the SDK's logout listener is reported as a
                        // successful logout, the same as result code 7.
                        sendLogoutCallback(true, null);
                    }

                });

                SDK.getInstance().setRealListener(new RealResultListener() {
                    @Override
                    public void onSuccess() {
                        //认证成功之后的逻辑
                    }

                    @Override
                    public void onFail() {
                        //认证失败之后的逻辑
                    }
                });

            }

        });

    }

    /**
     * Prints only when the base class isDebug flag is set.
     */
    private void logDebug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * All SDK outcomes share this one callback. The activity is captured so that each result is
     * posted to its UI thread, which means every send*Callback here runs on the main thread.
     */
    private void initCallBack(final Activity activity) {

        SDK.getInstance().setResultCallback(new SdkResultCallback() {
            @Override
            public void onResult(final int code, final JSONObject data) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1 初始化成功, 2 初始化失败, 3 登录成功, 4 登录失败,
                        // 9 支付成功, 11/13 支付失败, 7/8 登出
                        if (code == 1) {
                            logDebug("###初始化成功");

                            String game_id = data.optString("game_id");
                            String partner_id = data.optString("partner_id");

                            // Init success is reported with no payload.
                            sendInitCallback(true, null);

                        } else if (code == 2) {
                            logDebug("###初始化失败");
                            sendInitCallback(false, null);
                        } else if (code == 3) {
                            logDebug("###登录成功: " + data.toString());
                            // A login success is not reported yet; onLoginResult first has the
                            // server verify it.
                            onLoginResult(data);
                        } else if (code == 4) {
                            logDebug("###登录失败");
                            sendLoginCallback(false, null);
                        } else if (code == 9) {
                            logDebug("###支付成功: " + data.toString());
                            String amount = data.optString("amount");
                            String cpOrderNo = data.optString("cpOrderNo");
                            String extension = data.optString("extension");
                            String orderNo = data.optString("orderNo");
                            String uid = data.optString("uid");
                            String user_id = data.optString("user_id");
                            String account = data.optString("account");
                            // The payment success callback carries no order details, even though
                            // the fields above are read.
                            sendPayCallback(true, null);
                        } else if (code == 11 || code == 13) {
                            sendPayCallback(false, null);
                        } else if (code == 7 || code == 8) {
                            Log.d(TAG,"logout account");
                            sendLogoutCallback(code == 7, null);
                        }
                    }
                });

            }
        });

    }


    /*
     *登录结果
     */
    private void onLoginResult(JSONObject data) {
        // optString returns an empty string for a missing key, so these fields are never null.
        String userId = data.optString("userId");
        String nickname = data.optString("account");
        String token = data.optString("token");
        String paramUrl = data.optString("paramUrl");

        // loginData starts with the SUCCESS code. It takes the server's code and message only when
        // verification fails with a non-null result.
        final LoginCallbackData loginData = new LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
        loginData.uid = userId;
        loginData.uname = nickname;
        loginData.token = token;
        // The whole SDK payload, not just the fields picked above, is sent to the server for
        // verification.
        loginData.rawResult = data.toString();
        verifyLoginInfo(loginData.rawResult, new IHttpCallback() {
            @Override
            public void onResult(int code, HttpResult result) {
                boolean success = false;
                // Only a non-null result with code 0 counts as verified. A null result fails
                // without a toast, and loginData keeps the SUCCESS code even though success is
                // false.
                if (result != null && result.code == 0) {
                    // Auto login is turned on only after the server accepts the login; logout
                    // turns it off again.
                    SDK.getInstance().setAutoLogin(true);


                    // The verified uid is also passed to the ad layer.
                    setAdUserId(loginData.uid);
                    success = true;
                } else {
                    if (result != null) {
                        loginData.errCode = result.code;
                        loginData.errMsg = result.msg;
                        Toast.makeText(mActivity, String.format("登录验证失败，(%s)%s", result.code, result.msg), Toast.LENGTH_SHORT).show();
                    }
                }

                sendLoginCallback(success, loginData);

                // On a failed check, logout also clears auto login and ends the session on the SDK
                // side.
                if (!success) {
                    logout();
                }
            }
        });
    }

    @Override
    public void login() {
        SDK.getInstance().login();
    }

    @Override
    public void logout() {
        SDK.getInstance().setAutoLogin(false);
        SDK.getInstance().logout();
    }

    @Override
    public void exit() {
        // Exiting is handed to the SDK's own back-press handling.
        SDK.getInstance().onBackPressed();
    }

    @Override
    public void pay(OrderInfo info) {
        final PayParam payParam = new PayParam();
        // The framework's order id is sent to the SDK as the CP bill.
        payParam.setCpBill(info.orderId);
        /**
         * 商品信息
         */
        payParam.setProductId(info.productId); //设置商品ID
        payParam.setProductName(info.productName); //设置商品名称
        // The product name is reused as the description.
        payParam.setProductDesc(info.productName); //设置商品描述
        /**
         * 服务器信息
         */
        payParam.setServerId(info.serverId);//设置服务器ID
        payParam.setServerName(info.serverName);//设置服务器名称
        /**
         * 角色信息
         */
        payParam.setRoleId(info.roleId);//设置角色ID
        payParam.setRoleName(info.roleName);//设置角色名称
        payParam.setRoleLevel(info.roleLevel);//设置角色等级
        // The amount arrives in cents and is divided into yuan as a float, so 1999 gives 19.99.
        payParam.setPrice(info.amount / 100.0F);//支付金额（分转元）
        payParam.setExtension(info.extension); //设置扩展参数
        // The param is stored on the SDK before pay is started with the same object.
        SDK.getInstance().setPayParam(payParam);
        // pay is posted to the UI thread of the SDK's activity, so this method does not need to be
        // called on the main thread.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.getInstance().pay(payParam);

            }
        });


    }

    @Override
    public void uploadGamePlayerInfo(GamePlayerInfo info) {
        RoleParam roleParam = new RoleParam();
        roleParam.setRoleId(info.roleId);//角色ID
        roleParam.setRoleName(info.roleName);//角色昵称
        // The level is sent as a string, so 30 becomes "30".
        roleParam.setRoleLevel(info.roleLevel + "");//角色等级
        roleParam.setServerId(info.serverId);//区服ID
        roleParam.setServerName(info.serverName);//区服名称
        // The role info is stored on the SDK and also passed to role below.
        SDK.getInstance().setRoleParam(roleParam);

        // The default event is enter. eventType 2 maps to create, 4 maps to level, and any other
        // value, such as 1 or 3, stays enter.
        String    event = EVENT_ENTER_GAME;
        if (info.eventType == 2) {
            event = EVENT_CREATE_ROLE;//创建角色
        } else if (info.eventType == 4) {
            event = EVENT_LEVEL_UP;//升级
        }
        SDK.getInstance().role(event, roleParam);
    }


    /**
     * These hooks call the base class first and then forward the same event to the SDK.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SDK.getInstance().onStart();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SDK.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SDK.getInstance().onDestroy();
        // After SDK cleanup the whole process ends, so no code after this call runs.
        System.exit(0);
    }

    /**
     * Unlike the hooks above, these forward only to the SDK and do not call the base class.
     */
    @Override
    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart();
    }


    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 是否支持自动的广告gps权限请求
     */
    @Override
    protected boolean isAutoAdRequestPermission() {
        //返回false申明不支持广告sdk的自动权限申请
        return false;
    }
}
