/*
 * Schedules a single red-packet check five minutes after it is requested and, when the server
 * answers state "1", marks the float ball to show the red packet. The SDK's lock flag prevents
 * overlapping schedules: scheduleRedPacketCheck does nothing while the lock is set. Every outcome
 * handled in checkRedPacket clears the lock and drops the pending runnable through stopCounter, so
 * the next call can schedule again.
 */
package com.sdk.leoapplication.util;

import android.os.Handler;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowRedPacketIcon {

    private static ShowRedPacketIcon instance;

    private Handler handler;

    private Runnable runnable;

    public ShowRedPacketIcon(){

    }

    /**
     * Lazily creates one shared instance on first use.
     */
    public static ShowRedPacketIcon getInstance(){

        if (instance == null){
            instance = new ShowRedPacketIcon();
        }

        return instance;
    }

    public void scheduleRedPacketCheck(final String type){

        // While a check is pending or in flight, further calls are ignored, so repeated requests
        // do not stack up timers.
        if (!SDK.getInstance().isIslock()){
            SDK.getInstance().setIslock(true);
            handler = new Handler();

            runnable = new Runnable() {
                @Override
                public void run() {
                    checkRedPacket(type);
                }
            };

            // 5 * 60 * 1000 = 300000 ms, so the check runs once, five minutes later, on the looper
            // of the calling thread.
            handler.postDelayed(runnable,5*60*1000);
        }

    }



    /**
     * Removes a runnable that has not run yet, so calling this early cancels the scheduled check.
     * It also clears both fields so the next schedule creates new ones; it is a no-op when nothing
     * was scheduled.
     */
    private void stopCounter() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
    }



     public void checkRedPacket(String type){

        final RoleParam roleParam = SDK.getInstance().getRoleParam();

        // Without role data, the check is abandoned and the lock released, so a later call can
        // schedule again.
        if (roleParam == null) {
            LogUtil.d("redPacketType请先进入游戏");
            stopCounter();
            SDK.getInstance().setIslock(false);
        } else {
            UserInfo userInfo=SDK.getInstance().getUserInfo();
            final SdkManager sdkManager = SdkManager.getInstance();
            Apis tApis = RetrofitClient.getInstance("http://sdk.gamesdk.example/?method=pay.pay").create(Apis.class);
            Call<ResponseBody> call = tApis.showRedPack(roleParam.getServerId(), roleParam.getRoleId(),type,userInfo.getSdkToken(),sdkManager.getPublicParams());
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> callback, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        stopCounter();
                        SDK.getInstance().setIslock(false);
                        return;
                    }
                    try {
                        String stringData = body.string();
                        JSONObject jsonData = new JSONObject(stringData);
                        // state
                        String state = jsonData.optString("state");
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                // The float-ball calls are posted to the UI thread whatever thread
                                // delivers this callback. The ball is hidden and shown again, then
                                // flagged to show the red packet.
                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FloatBallView.getInstance(SDK.getInstance().getActivity()).hide();
                                        FloatBallView.getInstance(SDK.getInstance().getActivity()).show();
                                        FloatBallView.setShowRedPacket(true);
                                    }
                                });
                                stopCounter();
                                SDK.getInstance().setIslock(false);
                            } else {
                                String message = jsonData.optString("message");
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    LogUtil.d(message);
                                }
                                stopCounter();
                                SDK.getInstance().setIslock(false);
                            }
                        } else {
                            stopCounter();
                            SDK.getInstance().setIslock(false);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        stopCounter();
                        SDK.getInstance().setIslock(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> callback, Throwable t) {
                    LogUtil.d("onResponse,onFailure" + t.toString());
                    stopCounter();
                    SDK.getInstance().setIslock(false);
                }
            });
        }


    }

}
