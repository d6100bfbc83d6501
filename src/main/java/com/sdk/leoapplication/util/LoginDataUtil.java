/*
 * Turns a successful login response into SDK state and runs every after-login step.
 * saveDataJsonObject reads the "data" object, builds a UserInfo for the SDK singleton, and stores
 * the credentials in SharedPreferences through SpUtil and in the local database. It then starts
 * statistics and the alarm service, reports the session when an ID number is present, shows the
 * float ball, and fires the logout and login-success notifications. jointURL builds the float-ball
 * page address from the same "data" fields. Nothing happens beyond setting the float-ball address
 * when the response has no "data" object.
 */
package com.sdk.leoapplication.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginDataUtil {
    /**
     * 保存登录数据
     * loginMode: "oneLogin"、"token_login" 或 "NORMAL"
     */
    public static void saveDataJsonObject(JSONObject dataJson, SpUtil spUtil,String loginMode,String password){
        // The toast is created with no text and only gets its text and is shown at the end of the
        // data branch, so no toast appears when "data" is missing.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        JSONObject data = dataJson.optJSONObject("data");
        LogUtil.d("login data="+(data != null ? data.optString("user_id") : null));
        // The address is the base URL with every field of "data" added as a query parameter. It is
        // reset to null when there is no data object, so an earlier user's address does not carry
        // over.
        ConstantUtil.FLOATBALLINDEX=data == null ? null : jointURL(Http.url("https://static.gamesdk.example/h5/sdknew/v3/android.html").buildUrl(),data);

        if (data != null) {
            //data
            String userId = data.optString("user_id");
            String username = data.optString("username");
            String nickName = data.optString("nick_name");
            String token = data.optString("token");
            String sdkToken = data.optString("sdk_token");
            String headImg = data.optString("head_img");
            String userType = data.optString("user_type");
            String bindPhone = data.optString("bind_phone");
            String phone = data.optString("phone");
            String eMail = data.optString("email");
            String qq = data.optString("qq");
            String weixin = data .optString("weixin");
            String truename=data.optString("truename");
            String idNo=data.optString("idno");
            UserInfo info = new UserInfo();
            info.setUserId(userId);
            info.setUserName(username);
            info.setNickName(nickName);
            info.setToken(token);
            info.setSdkToken(sdkToken);
            info.setHeadImg(headImg);
            // optString returns "" for a missing key, and Integer.valueOf("") throws
            // NumberFormatException, which this method does not catch; user_type and bind_phone
            // must be decimal integer strings.
            info.setUserType(Integer.valueOf(userType));
            info.setBindPhone(Integer.valueOf(bindPhone));
            info.setPhone(phone);
            info.seteMail(eMail);
            info.setQq(qq);
            info.setWeixin(weixin);
            info.setTrueName(truename);
            info.setIdNo(idNo);
            SDK.getInstance().setUserInfo(info);

            //SP存储
            spUtil.putString("username", username);
            // The password is written only when it is non-empty, so a token or one-tap login keeps
            // whatever password was saved before.
            if(password!=null&&!TextUtils.isEmpty(password)){
                spUtil.putString("password", password);
            }
            spUtil.putString("user_token", sdkToken);
            spUtil.putString("user_id",userId);
            //db存储
            UserData userData =null;
            // loginMode must be non-null because equals is called on it. One-tap and token logins
            // store an empty password in the database, "NORMAL" stores the given one, and any
            // other mode leaves userData null.
            if (loginMode.equals("oneLogin") || loginMode.equals("token_login")) {
                userData = new UserData(userId, sdkToken, userType, username, "");
            }

            if(loginMode.equals("NORMAL")){
                userData = new UserData(userId, sdkToken, userType, username, password);
            }
            DbHelper.getInstance().save(userData);
            SDK.getInstance().setAutoLogin(true);
            StatisticsImpl.getInstance().setLoginSuccess(userId);
            AlarmService.startService(SDK.getInstance().getApplication());

            // The session report is sent only when the ID number is non-empty. It is asynchronous
            // and its result is only logged, so login continues at once without waiting for it.
            if(!TextUtils.isEmpty(idNo)){
                final SdkManager sdkManager = SdkManager.getInstance();
                Apis tApis = RetrofitClient.getInstance("http://sdk.gamesdk.example/").create(Apis.class);
                Call<ResponseBody> call = tApis.uploadUserLoginout(userId, SdkManager.readSdkConfig("game_id"),"1",SDK.getInstance().getSessionId(),sdkManager.getPublicParams());
                call.enqueue(new Callback<ResponseBody>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<ResponseBody> callback, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null)
                            return;
                        try {
                            String stringData = body.string();
                            JSONObject jsonData = new JSONObject(stringData);
                            // state
                            String state = jsonData.optString("state");
                            LogUtil.d("autoRegister:" + jsonData.toString());
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {

                                    // The data object is fetched but not used; if it is absent,
                                    // the JSONException is caught below and printed.
                                    jsonData.getJSONObject("data");

                                } else {
                                    String message = jsonData.optString("message");
                                    if (!TextUtils.isEmpty(message) && message != null) {
                                        LogUtil.d(message);
                                    }

                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> callback, Throwable t) {
                        LogUtil.d("onFailure" + t.toString());
                    }
                });

            }

            // readSdkConfig must return non-null here because equals is called on its result.
            if(SdkManager.readSdkConfig("open_ball").equals("1")){

                FloatBallView floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
                // An existing ball is hidden and then shown again below. When none exists, a
                // second getInstance is made and the view is built with clicks disabled before it
                // is shown.
                if(floatBallView != null){
                    floatBallView.hide();
                }else {
                    floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
                    SDK.getInstance().setFloatBallView(floatBallView);
                    FloatBallView.setClick(false);
                    floatBallView.buildFloatView(SDK.getInstance().getActivity());
                }
                SDK.getInstance().setFloatBallView(floatBallView);
                floatBallView.show();
            }

            toast.setText("登录成功");
            toast.show();

            // When this flag is set, the logout listener is notified first, so the previous
            // session ends before the new login is reported.
            if(SDK.getInstance().ismIsAccount()){
                LogoutNotifier logoutNotifier = new LogoutNotifier();
                logoutNotifier.setListener(SDK.getInstance().getLogoutListener());
                logoutNotifier.doLogout();
            }

            // The flag is cleared before the success callback, and EnterGameMessage is posted last
            // on the default EventBus.
            SDK.getInstance().setmIsAccount(false);
            SDK.getInstance().sendLoginSuccess();
            EventBus.getDefault().post(new EnterGameMessage(""));
        }
    }


    /**
     * Appends each key=value pair of the object after "?" and joins pairs with "&", in the
     * iteration order of keys(). Values are added as getString returns them, and a key whose
     * lookup fails is skipped. Example: base "b" with {user_id:"5", token:"t"} gives
     * "b?user_id=5&token=t".
     */
    public  static String jointURL(String basicUrl, JSONObject jsonObject) {
        StringBuffer xBuffer = new StringBuffer();
        xBuffer.append(basicUrl);
        xBuffer.append("?");

        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {

            String key = (String) iterator.next();
            try {
                xBuffer.append(key);
                xBuffer.append("=");
                xBuffer.append(jsonObject.getString(key));
                xBuffer.append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops the last character, either the trailing "&" or, for an empty object, the "?", so
        // {} gives just the base URL.
        return xBuffer.toString().substring(0, xBuffer.toString().length() - 1);
    }


}
