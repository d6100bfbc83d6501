/*
 * Acts as the game-facing SDK implementation. The Application hooks do several things: they record
 * the Application and start statistics, but only in the main process. They also fetch the OAID,
 * set up one-tap login and start the X5 web kernel. Init checks the configured game id, opens the
 * local database and reports activation, and the activation reply is saved as SDK config before
 * init success is signalled. Login, account switch and payment open SDK screens, while role events
 * store role data, post statistics and SDK events, and on the first enter after a create start
 * timed polling for a role red packet. All state lives in static fields, so every instance shares
 * it.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.activity.BaseActivity;
import com.sdk.leoapplication.view.dialog.PayDialog;
import com.sdk.leoapplication.view.dialog.RedPacketDialog;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;
import com.tencent.smtt.sdk.QbSdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GameSdkImpl extends SdkImpl {
    /**
     * Set by init and read by getActivity, login, switchAccount and the red-packet dialog; being
     * static, the Activity from the latest init call wins.
     */
    private static Activity mActivity;
    private static Application mApplication;
    /**
     * Both flags are written together by setInitStatus; shouldBeInit is also set true by init
     * before the activation reply arrives, while isInitSuccess only becomes true once activation
     * succeeds.
     */
    private static boolean isInitSuccess;
    private static boolean shouldBeInit;
    //是否需要静默申请权限
    private static boolean isNeedRequestPermission = true;
    private static boolean SDK_LOGOUT_FLAG;
    private static RealResultListener mRealResultListener;
    private static FloatBallView mFloatBallView = null;
    /**
     * Hold the role data last passed to createRole, enterGame and roleUpLevel respectively; only
     * the enter data has a getter here.
     */
    private static RoleParam mCreateRoleParam, mEnterRoleParam, mLevelRoleParam;
    /**
     * Red-packet name and note taken from the poll reply, kept in fields so the UI-thread runnable
     * can read them.
     */
    private static String title, note;
    /**
     * Handler and runnable of the polling that is currently running; stopChecking cancels the
     * runnable and nulls both.
     */
    private static Handler handler;
    private static Runnable runnable;
    /**
     * Number of poll requests left: each run decrements it before sending, and a found packet sets
     * it to 0. Nothing in this class resets it, so within one process at most three requests go
     * out across all pollings.
     */
    private static int counter = 3;
    /**
     * Set on a role create and cleared on the next enter, so red-packet polling starts once per
     * created role.
     */
    private static boolean firstEntry;

    private static String randomUserName;
    private static String randomPsw;

    public GameSdkImpl() {
    }

    @Override
    public String getRandomUserName() {
        return randomUserName;
    }

    @Override
    public void setRandomUserName(String userName) {
        randomUserName = userName;
    }

    @Override
    public String getRandomPsw() {
        return randomPsw;
    }

    @Override
    public void setRandomPsw(String psw) {
        randomPsw = psw;
    }

    /**
     * The dialog is built on mActivity, so init must have run first; true is returned at once,
     * whatever the user later picks, so the caller treats the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        new AlertDialog
                .Builder(mActivity)
                .setTitle("退出游戏")
                .setMessage("您确定现在离开？")
                .setNegativeButton("不，再玩一会儿", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SDK.getInstance().getActivity().finish();
                        // Exiting after finish ends the whole process, not only the Activity.
                        System.exit(0);
                    }
                }).show();
        return true;
    }

    @Override
    public void setRealListener(RealResultListener realResultListener) {
        mRealResultListener = realResultListener;
    }

    @Override
    public RoleParam getEnterRoleParam() {
        return mEnterRoleParam;
    }

    @Override
    public RealResultListener getRealListener() {
        return mRealResultListener;
    }

    @Override
    public void setFloatBallView(FloatBallView floatBallView) {
        mFloatBallView = floatBallView;
    }

    @Override
    public FloatBallView getFloatBallView() {
        return mFloatBallView;
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return SDK_LOGOUT_FLAG;
    }

    @Override
    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {
        SDK_LOGOUT_FLAG = sdkLogoutFlag;
    }

    @Override
    public void attachBaseContext(Application application) {
        // Outside the main process mApplication stays null, so getApplication throws there.
        if (shouldInit(application)) {
            mApplication = application;
            // The statistics plugin is chosen by the SDK_STATISTICS_PLUGIN config value.
            StatisticsImpl.getInstance().init(SdkManager.readSdkConfig("SDK_STATISTICS_PLUGIN"));
        }
    }

    @Override
    public Application getApplication() {
        if (mApplication == null)
            throw new NullPointerException("未调用attachBaseContext方法");
        return mApplication;
    }

    @Override
    public void applicationOnCreate(final Application application) {
        if (shouldInit(application)) {
            mApplication = application;
            StatisticsImpl.getInstance().onApplicationCreate(application);

        }
        // This call and the steps below run in every process, unlike the statistics hook guarded
        // above.
        getOAID(application);
        //初始化一键登陆
        OneLoginUtils.init(application);

        // These TBS settings are applied before initX5Environment so that the kernel start below
        // uses them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {

            // The result is only logged; per the comment inside, a false value means the system
            // web kernel is used instead.
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。

                LogUtil.d("onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    /**
     * 获取OAID并保存到SharedPreferences
     */
    public void getOAID(Context context) {
        try {
            // 开始初始化工作
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                // 可以在这里处理OAID，AAID和VAID回调的id
                @Override
                public void OnSupport(boolean supported, IdSupplier idSupplier) {
                    // A null supplier writes nothing, so any OAID stored earlier is kept.
                    if (idSupplier == null) {
                        return;
                    }
                    LogUtil.d("AppApplication获取设备参数oaid 是否支持 ==>" + idSupplier.isSupported());
                    if (idSupplier.isSupported()) {
                        LogUtil.d("AppApplication获取设备参数oaid idSupplier.getOAID()=" + idSupplier.getOAID());
                        SharedPreferencesUtil.putString(context, "SdkOaid", idSupplier.getOAID());
                    } else {
                        LogUtil.d("AppApplication获取设备参数oaid为空 不赋值");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("AppApplication获取设备参数oaid 异常");
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        // Throws instead of returning null when init has not stored an Activity yet.
        if (mActivity == null)
            throw new NullPointerException("未调用onCreate方法");
        return mActivity;
    }

    @Override
    public boolean isShouldBeInit() {
        return shouldBeInit;
    }

    @Override
    public void setInitStatus(boolean flag) {
        // Success and should-be-init always move together through this setter.
        isInitSuccess = flag;
        shouldBeInit = flag;
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public void setResultCallback(SdkResultCallback sdkResultCallback) {
        CallbackManager.mResultCallback = sdkResultCallback;
    }

    @Override
    public void sendResult(int flag, JSONObject json) {
        // setResultCallback must have been called first, or the null callback throws here.
        CallbackManager.mResultCallback.onResult(flag, json);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsImpl.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsImpl.getInstance().onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsImpl.getInstance().onResume();

    }

    @Override
    public void onStop() {
        StatisticsImpl.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        StatisticsImpl.getInstance().onDestroy();

    }

    @Override
    public void onRestart() {
        StatisticsImpl.getInstance().onRestart();
    }

    /**
     * A process counts as main only when an entry in the running-process list has this process's
     * pid and its name equals the application's processName. For example, a process named
     * "pkg:remote" does not match "pkg". A null list also yields false.
     */
    private boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        String mainProcessName = application.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void init(Bundle savedInstanceState, Context context, Activity activity, SdkCallback callback) {


        // Stored before the game-id check, so getActivity works even on the failing path.
        mActivity = activity;
        // Without a game_id config value, the dialog's only button exits the process, and the
        // callback is never called.
        if (TextUtils.isEmpty(SdkManager.readSdkConfig("game_id"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("获取GameId为空,应用没初始化,请继承AppApplication");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
            return;
        }
        DbHelper.getInstance().init(context);
        Log.i("jill", "GameSdkImpl init");
        // Marked as should-be-init right away; whether init actually succeeded is known only after
        // the activation reply in active.
        shouldBeInit = true;
        isNeedRequestPermission = false;
        // The permission request step is bypassed by clearing isNeedRequestPermission and going
        // straight to the granted path.
        permissionYes(savedInstanceState, context, activity, callback);
    }

    public void permissionYes(Bundle savedInstanceState, Context context, Activity activity, SdkCallback callback) {
        // onSuccess fires before the activation request is even sent, so it only means local setup
        // is done; server-side success arrives later through sendInitSuccess.
        callback.onSuccess();
        active(context);
        StatisticsImpl.getInstance().onCreate(savedInstanceState, activity);
    }

    /**
     * 上报激活并保存服务端下发的SDK配置
     */
    private void active(final Context context) {
        // Defaults to "1" on first run and is set to "0" after a successful activation, so later
        // reports send "0".
        String isInstall = SpUtil.init(context).getString("isInstall", "1");
        SdkManager sdkManager = SdkManager.getInstance();
        Retrofit retrofit = RetrofitClient.getInstance("https://sdk.example/");
        Apis apis = retrofit.create(Apis.class);
        Call<ResponseBody> call = apis.reportActive(isInstall,
                sdkManager.getPublicParams());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // An empty body leaves the init flags unchanged and sends no result.
                if (body == null) {
                    return;
                }
                try {
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("state");
                    LogUtil.d("返回结果" + jsonObject.toString());
                    // A reply without a state value is dropped silently, again leaving the init
                    // state as it was.
                    if (TextUtils.isEmpty(status)) return;
                    if (status.equals("1")) {
                        // Written before data is read, so if data is missing, getJSONObject throws
                        // into the catch below with isInstall already "0" and no init success
                        // sent.
                        SpUtil.init(context).putString("isInstall", "0");
                        JSONObject data = jsonObject.getJSONObject("data");
                        String service_qq = data.optString("service_qq");
                        String service_kf = data.optString("service_kf");
                        String service_gzh = data.optString("service_gzh");
                        String service_phone = data.optString("service_phone");
                        String service_time = data.optString("service_time");
                        String service_email = data.optString("service_email");
                        String game_group_name = data.optString("game_group_name");
                        String open_redpack = data.optString("open_redpack");
                        String open_pfcoin = data.optString("open_pfcoin");
                        String open_idcheck = data.optString("open_idcheck");
                        String open_ball = data.optString("open_ball");
                        String oneloginAppId = data.optString("onelogin_app_id");
                        String oneloginH5AppId = data.optString("onelogin_h5_app_id");
                        // optString gives "" for absent keys, so a field missing from the reply
                        // overwrites the stored config with an empty string.
                        SdkManager.saveSdkConfig("service_qq",service_qq);
                        SdkManager.saveSdkConfig("service_kf",service_kf);
                        SdkManager.saveSdkConfig("service_gzh",service_gzh);
                        SdkManager.saveSdkConfig("service_phone",service_phone);
                        SdkManager.saveSdkConfig("service_time",service_time);
                        SdkManager.saveSdkConfig("service_email",service_email);
                        SdkManager.saveSdkConfig("game_group_name",game_group_name);
                        SdkManager.saveSdkConfig("open_ball",open_ball);
                        SdkManager.saveSdkConfig("open_redpack",open_redpack);
                        SdkManager.saveSdkConfig("open_pfcoin",open_pfcoin);
                        SdkManager.saveSdkConfig("open_idcheck",open_idcheck);
                        SdkManager.saveSdkConfig("onelogin_app_id",oneloginAppId);
                        SdkManager.saveSdkConfig("onelogin_h5_app_id",oneloginH5AppId);

                        // Channel setup and the init flags are settled before sendInitSuccess, so
                        // listeners see isInitSuccess as true when notified.
                        StatisticsImpl.getInstance().initChannel(context, data);
                        setInitStatus(true);
                        sendInitSuccess();
                    } else {
                        String msg = jsonObject.optString("message");
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            LogUtil.d(msg);
                        }
                        SDK.getInstance().setInitStatus(false);
                        // Result flag 2 with an empty JSON object reports the refused activation
                        // to the game.
                        SDK.getInstance().sendResult(2, new JSONObject());
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged: no result is sent and the init flags stay as
                // they were.
                LogUtil.d("onResponse,onFailure:" + t.toString());

            }
        });
    }

    @Override
    public void login() {
        showXYYXActivity(mActivity, BaseActivity.FRAGMENT_TAG_LOGIN, null);
    }

    @Override
    public void switchAccount() {
        showXYYXActivity(mActivity, BaseActivity.FRAGMENT_TAG_SWITCHACCOUNT, null);

    }

    /**
     * 打开运营SDK界面
     *
     * @param activity      调用者
     * @param fragment_TAG  打开界面的标签
     * @param activity_data 跳转数据
     */
    private void showXYYXActivity(Activity activity, int fragment_TAG, String activity_data) {
        Intent intent = new Intent();
        // The screen is resolved by class name inside the calling app's package, with the fragment
        // tag deciding which screen BaseActivity shows.
        intent.setClassName(activity.getPackageName(), "com.sdk.leoapplication.view.activity.BaseActivity");
        intent.putExtra(BaseActivity.SHOW_TAG_FRAGMENT, fragment_TAG);
        intent.putExtra(BaseActivity.ACTIVITY_SEND_DATA, activity_data);
        // CLEAR_TOP reuses an existing BaseActivity in the task and clears anything stacked above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fragment tag doubles as the request code, so the returned result can be matched to
        // the screen that produced it.
        activity.startActivityForResult(intent, fragment_TAG);
    }

    @Override
    public void pay(PayParam payParam) {
        // The parameters are stored before the dialog is created.
        setPayParam(payParam);
        new PayDialog(SDK.getInstance().getActivity()).show();

    }

    @Override
    public void role(String roleType, RoleParam roleParam) {
        // Role types other than create, level, levelup and enter are ignored.
        if ("create".equals(roleType)) {
            createRole(roleParam);
            firstEntry = true;
        } else if ("level".equals(roleType) || "levelup".equals(roleType)) {
            roleUpLevel(roleParam);
            // Every level-up also schedules a red-packet check.
            ShowRedPacketIcon.getInstance().scheduleRedPacketCheck("1");

        } else if ("enter".equals(roleType)) {
            enterGame(roleParam);
            // The float-ball dialog is posted to the UI thread so role may be called from any
            // thread.
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FloatBallDialog(SDK.getInstance().getActivity(), "entry").show();

                }
            });
            // Polling starts only for the first enter after a create. For example, create then
            // enter starts polling, but a second enter without a new create does not.
            if (firstEntry) {
                firstEntry = false;
                startRedPacketPolling(roleParam.getServerId(), roleParam.getRoleId());
            }
        }
    }

    /**
     * 创建角色
     *
     * @param createRole
     */
    public void createRole(RoleParam createRole) {
        // The same object is stored, sent to statistics and posted as an SDK event.
        mCreateRoleParam = createRole;
        StatisticsImpl.getInstance().setGameEvent(mCreateRoleParam, "createRole");
        EventController.postSdkEvent("create", mCreateRoleParam);

    }

    /**
     * 进入游戏
     *
     * @param enterRole
     */
    public void enterGame(RoleParam enterRole) {
        mEnterRoleParam = enterRole;
        StatisticsImpl.getInstance().setGameEvent(mEnterRoleParam, "enterGame");
        EventController.postSdkEvent("enter", mEnterRoleParam);
    }

    /**
     * 角色升级
     *
     * @param levelUpRole
     */
    public void roleUpLevel(RoleParam levelUpRole) {
        mLevelRoleParam = levelUpRole;
        StatisticsImpl.getInstance().setGameEvent(mLevelRoleParam, "roleUpLevel");
        EventController.postSdkEvent("levelup", mLevelRoleParam);
    }

    // 每隔6~10秒查询一次建角红包，最多查询counter次
    private void startRedPacketPolling(String serverId, String roleID) {
        // Math.random() is in [0,1), so the value runs from 6 to 10. For example, 0.99 gives
        // 10.95, which is truncated to 10, and 0.0 gives 6.
        final int initTime = (int) (Math.random() * 5 + 6);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                int time = (int) (Math.random() * 5 + 6);
                // With counter at 3, the first three runs each send a request; a fourth run stops
                // polling without sending.
                if (counter == 0) {
                    stopChecking();
                    return;
                } else {
                    counter--;
                }
                // A user must be logged in, since the user info's token goes into the request.
                UserInfo userInfo = SDK.getInstance().getUserInfo();
                SdkManager sdkManager = SdkManager.getInstance();
                Retrofit retrofit = RetrofitClient.getInstance("https://sdk.example/");
                Apis apis = retrofit.create(Apis.class);
                Call<ResponseBody> call = apis.createRoleRedPack(serverId, roleID, userInfo.getSdkToken(), sdkManager.getPublicParams());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call,
                                           Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("state");
                            if (TextUtils.isEmpty(status)) return;
                            if (status.equals("1")) {
                                String open_redpack = SdkManager.readSdkConfig("open_redpack");
                                // With red packets switched off in the saved config, the reply is
                                // ignored and polling continues.
                                if (open_redpack.equals("0")) return;
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data == null) return;
                                title = data.optString("name");
                                note = data.optString("note");
                                // Zeroing counter makes any run that is already posted exit at its
                                // counter check.
                                counter = 0;
                                stopChecking();

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new RedPacketDialog().showDialog(SDK.getInstance().getActivity(), title, note);
                                    }
                                });

                            } else {
                                String msg = jsonObject.optString("message");
                                if (msg != null && !TextUtils.isEmpty(msg)) {
                                    LogUtil.d(msg);
                                }
                                // Any state other than "1" ends polling.
                                stopChecking();
                            }


                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        // A network failure also ends polling rather than retrying.
                        stopChecking();
                    }
                });
                // The next run is posted right after the request is queued, before the reply
                // arrives, so a reply that calls stopChecking removes that pending run.
                handler.postDelayed(this, time * 1000);
            }
        };
        // The first request is delayed by initTime seconds, converted to milliseconds.
        handler.postDelayed(runnable, initTime * 1000);

    }

    /**
     * Both fields are nulled, so repeated calls do nothing further and the next startRedPacketPolling
     * builds fresh ones.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
    }
}
