/*
 * Reports a game event to the SDK server. trackEventForParam merges the SDK's shared request
 * parameters with the caller's event parameters into one sorted map. It then sends the map through
 * the reportRole endpoint tagged "event", together with the current user and, when one is set, the
 * current role. The user and role are read from the SDK singleton at call time, so the role fields
 * hold whatever was last stored there. The request is asynchronous: its callbacks only log the
 * server's state and message, and nothing is returned to the caller.
 */
package com.sdk.leoapplication.util.uploadevent;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 游戏事件上报
 */
public class UploadEvent {

    public static final String VIVO_LOGIN = "vivo_data_login";
    public static final String VIVO_PAY = "vivo_data_pay";
    public static final String OPPO_LOGIN = "oppo_data_login";
    public static final String OPPO_PAY = "oppo_data_pay";

    /**
     * Public parameters are put first and event parameters second, so an event parameter replaces
     * a public one with the same key. For example, public {a=1, b=2} and event {b=9, c=3} give
     * {a=1, b=9, c=3}. Null or empty keys from either source are dropped, while values are copied
     * as they are. The TreeMap keeps the keys in ascending order.
     */
    static public void trackEventForParam(TreeMap<String, String> params) {
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        final RoleParam roleParam = SDK.getInstance().getRoleParam();
        SdkManager sdkManager = SdkManager.getInstance();
        final TreeMap<String, String> treeMap = new TreeMap<>();
        List<Map.Entry<String, String>> publicParams = new ArrayList<>(sdkManager.getPublicParams().entrySet());
        for (Map.Entry<String, String> entry : publicParams) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                treeMap.put(entry.getKey(), entry.getValue());
            }
        }
        List<Map.Entry<String, String>> eventParams = new ArrayList<>(params.entrySet());
        for (Map.Entry<String, String> entry : eventParams) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                treeMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Without a role, the five role and server fields go out as empty strings, so an event can
        // be reported before any role is known. The user id and name are still read from userInfo.
        if (roleParam == null) {
            RetrofitClient.getInstance("http://sdk.gamecenter.example/")
                    .create(Apis.class)
                    .reportRole(
                            userInfo.getUserId(),
                            userInfo.getUserName(),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "event", treeMap)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A null body returns at once without logging. Otherwise a state of
                            // "1" logs success, any other non-empty state logs the server's
                            // message, and an empty or missing state logs only the raw JSON.
                            // Errors while reading or parsing are printed and swallowed.
                            ResponseBody body = response.body();
                            try {
                                if (body == null) {
                                    return;
                                }
                                String jsonString = body.string();
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String state = jsonObject.optString("state");
                                LogUtil.d("track event jsonObject:" + jsonObject.toString());
                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("1")) {
                                        LogUtil.d("Event日志数据上报成功");
                                    } else {
                                        LogUtil.d("Event上报在线数据失败，返回： " + jsonObject.optString("message"));
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network or conversion failures are only logged; the event is not
                            // retried or kept.
                            LogUtil.d("[UploadEvent]上报在线数据失败，返回： " + t.toString());
                        }
                    });
        } else {
            // With a role set, its fields are passed through as stored. The level becomes a string
            // by concatenation, so a level of 12 is sent as "12".
            RetrofitClient.getInstance("http://sdk.gamecenter.example/")
                    .create(Apis.class)
                    .reportRole(
                            userInfo.getUserId(),
                            userInfo.getUserName(),
                            roleParam.getRoleId(),
                            roleParam.getRoleName(),
                            roleParam.getRoleLevel() + "",
                            roleParam.getServerId(),
                            roleParam.getServerName(),
                            "event", treeMap)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The response is handled the same way as in the branch without a
                            // role: only a state of "1" is logged as success.
                            ResponseBody body = response.body();
                            try {
                                if (body == null) {
                                    return;
                                }
                                String jsonString = body.string();
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String state = jsonObject.optString("state");
                                LogUtil.d("track event jsonObject:" + jsonObject.toString());
                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("1")) {
                                        LogUtil.d("Event日志数据上报成功");
                                    } else {
                                        LogUtil.d("Event上报在线数据失败，返回： " + jsonObject.optString("message"));
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.d("[UploadEvent]上报在线数据失败，返回： " + t.toString());
                        }
                    });
        }
    }


}
