/*
 * Runs a started background service that reports the player's online state to the server every
 * five minutes. The static startService is the entry point: on API 21 and above it starts the
 * service and onStartCommand launches a worker thread that sleeps and reports in a loop; on older
 * versions it schedules a repeating wake-up alarm whose every delivery reaches onStartCommand and
 * reports once. Each report reads the current user and entered role from SDK.getInstance() and
 * posts them through Retrofit, only logging the reply. stopService ends either path, and onDestroy
 * clears the shared flags.
 */
package com.sdk.leoapplication.tipsOnline;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AlarmService extends Service {
    /**
     * Shared by all instances; set once onStartCommand sees the flagged intent and cleared in
     * onDestroy, and while true startService returns at once.
     */
    private static boolean isServiceStart = false;
    /**
     * 5 * 60000 = 300000 ms, used both as the worker thread's sleep and as the alarm's repeat
     * interval.
     */
    private static Long minTime = (long) (5*60000); // 5分钟
    /**
     * volatile so the worker thread sees onDestroy's write of false; the loop checks it before
     * sleeping and again after waking.
     */
    private volatile boolean pushThread = false;


    public static void startService(Context context) {
        if(isServiceStart == true){
            return;
        }else {
            LogUtil.d("AlarmService:"+"[AlarmService]开启后台服务");
        }
        try{
            Intent intent = new Intent(context, AlarmService.class);
            intent.putExtra("flags", "3");
            // Only the alarm path reports at once, because its first trigger is the current time;
            // the thread path sends its first report after a full five-minute sleep.
            if (Build.VERSION.SDK_INT > 20) {
                context.startService(intent);
            } else {
                // Request code 0 with an intent that stopService rebuilds the same way; intent
                // matching ignores extras, so the cancel there finds this PendingIntent.
                PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),minTime, pi);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void stopService(Context context) {
        LogUtil.d("AlarmService:"+"[AlarmService]关闭后台服务");
        Intent intent = new Intent(context, AlarmService.class);
        if (Build.VERSION.SDK_INT > 20) {
            context.stopService(intent);
        } else {
            PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            // The alarm's deliveries left the service started; stopping it clears the flag.
            context.stopService(intent);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // A null intent, as after a system restart, throws here and is caught, so nothing is
            // scheduled and the flag stays clear for the next startService.
            String startFlag = intent.getStringExtra("flags");
            // Only intents carrying the value "3" start reporting; any other start is ignored.
            if(startFlag!= null && startFlag.equals("3")){
                isServiceStart = true;
                if (Build.VERSION.SDK_INT > 20) {
                    startPushThread();
                } else {
                    reportOnline();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
       return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each call starts a new thread. An InterruptedException is only printed and the loop goes on;
     * a stop during the sleep is caught by the second check, so no report follows it.
     */
    public void startPushThread(){
        pushThread = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while(pushThread) {
                    try {
                        Thread.sleep(minTime);
                        if(pushThread){
                            reportOnline();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void reportOnline() {
        sendPlayInfo();
    }

    /**
     * stateType is always "auto"; without both a user and an entered role nothing is sent.
     */
    public void sendPlayInfo(){
        UserInfo userInfo  = SDK.getInstance().getUserInfo();
        RoleParam roleParam = SDK.getInstance().getEnterRoleParam();
        String stateType = "auto";
        if(userInfo == null || roleParam == null){
            LogUtil.d("AlarmService:"+"[AlarmService]上报在线数据失败：用户尚未登录");
            return;
        }
        final String userId = userInfo.getUserId();
        String name = userInfo.getUserName();
        String roleId = roleParam.getRoleId();
        String roleName = roleParam.getRoleName();
        String roleLevel = roleParam.getRoleLevel();
        String serverId = roleParam.getServerId();
        String serverName = roleParam.getServerName();

        SdkManager sdkManager = SdkManager.getInstance();
        Retrofit retrofit = RetrofitClient.getInstance("https://sdk.example/");
        Apis apis = retrofit.create(Apis.class);
        Call<ResponseBody> call = apis.tipsOnline(userId, name, stateType, roleId, roleName, roleLevel,serverId,serverName,sdkManager.getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so those are dropped
                // without a log.
                ResponseBody body = response.body();
                if(body == null){
                    return;
                }
                try {
                    String str = body.string();
                    JSONObject jsonObject = new JSONObject(str);
                    String state = jsonObject.optString("state");
                    LogUtil.d("jsonObject:"+jsonObject.toString());
                    // optString yields an empty string for a missing state, which logs only the
                    // raw JSON above; "1" counts as success and any other value logs the server's
                    // message.
                    if(!TextUtils.isEmpty(state)){
                        if(state.equals("1")){
                            LogUtil.d("AlarmService:"+"tipsOnline日志数据上报成功");
                        }else{
                            String message = jsonObject.optString("message");
                            LogUtil.d("AlarmService:"+"tipsOnline上报在线数据失败，返回： "+message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("AlarmService:"+"[AlarmService]上报在线数据失败，返回： "+t.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing pushThread ends the loop at its next wake, and clearing isServiceStart lets a
        // later startService launch the service again.
        pushThread = false;
        isServiceStart = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only in started mode.
        return null;
    }
}
