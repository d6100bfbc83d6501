/*
 * Runs a phone-number registration screen: the user enters a number, requests a verification code,
 * then submits that code to register. sendCode checks the number and calls the sendCode endpoint.
 * When the server answers state "1", it starts a ten-second button countdown through
 * startCodeCountdown. submitRegister checks both fields and makes a random six-digit password,
 * which is kept in a field until its response arrives. It sends the password's MD5 encoding to
 * registerByPhone and, on success, records the user id and saves the login data. Two links post
 * SwitchFragmentMessage events on the default EventBus.
 */
package com.sdk.leoapplication.view;

import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the runtime class name, which getFragmentName returns; a subclass would report its own
     * name.
     */
    private final String TAG = this.getClass().getName();
    /**
     * Static, so one reference is shared by every PhoneFragment instance; onCreateView sets it
     * from the host activity and onBackPressed only tests it for null.
     */
    private static FragmentCallBack fragmentCallBack;
    private EditText username;
    private EditText code;
    private Button send;
    private SpUtil sp;
    private CountDownTimer countDownTimer;
    /**
     * Written by submitRegister before the request is sent and read by its success callback, which
     * saves this plain six-digit value with the login data.
     */
    private String password;
    /**
     * Countdown length in seconds; startCodeCountdown multiplies it by 1000, so 10 gives a 10,000
     * ms timer.
     */
    private Integer countdown = 10;
    public PhoneFragment() {

    }

    public static PhoneFragment newInstance() {

        return new PhoneFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Layout and view ids are looked up by resource name at runtime through ResourcesUtil, so
        // the layout must declare views with exactly these names.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_phone"), container, false);
        username = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_username"));
        code = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_code"));
        send = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_send_btn"));
        Button reg = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_reg_btn"));
        TextView select = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_return_select"));
        TextView login = view.findViewById(ResourcesUtil.getViewId(getContext(), "phone_return_login"));
        send.setOnClickListener(this);
        reg.setOnClickListener(this);
        select.setOnClickListener(this);
        login.setOnClickListener(this);
        sp = SpUtil.init(getContext());
        // The host activity must implement FragmentCallBack or this cast throws
        // ClassCastException; this fragment goes in as the second argument, with null as the
        // first.
        fragmentCallBack = (FragmentCallBack) getActivity();
        fragmentCallBack.setSelectedFragment(null, this);
        return view;
    }

    /**
     * Returns true once any PhoneFragment has run onCreateView, because the checked field is
     * static.
     */
    public boolean onBackPressed() {

        return fragmentCallBack != null;
    }

    @Override
    public void onClick(View v) {

        // Each click re-resolves the ids by name and compares them in turn; a view matching none
        // of the four names is ignored.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_return_login")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_return_select")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("register"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_send_btn")) {

            sendCode();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "phone_reg_btn")) {

            submitRegister();
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        // The toast is built with no text and filled in later by whichever branch or callback
        // shows it.
        String name = username.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        // Only emptiness and a trimmed length of exactly 11 characters are checked; a 10- or
        // 12-character entry shows the format message and sends nothing.
        if(TextUtils.isEmpty(name)){

            toast.setText("手机号码不能为空");
            toast.show();
        } else if(name.length() !=11){

            toast.setText("请输入正确手机号码");
            toast.show();
        } else {

            SdkManager sdkManager = SdkManager.getInstance();
            // Sends the number with an empty second argument, "general" and SdkManager's public
            // parameters; enqueue runs the call asynchronously and reports through the callback
            // below.
            RetrofitClient.getInstance("http://api.example/").create(Apis.class)
                    .sendCode(name, "", "general",sdkManager.getPublicParams())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            // Retrofit leaves body() null for a non-2xx response, so such a reply
                            // ends here with no toast and no countdown.
                            ResponseBody body = response.body();
                            if (body == null) {

                                return;
                            }
                            try {

                                // string() reads the whole body; optString returns "" for a
                                // missing "state", which neither starts the countdown nor shows a
                                // message.
                                String responseData = body.string();
                                JSONObject json = new JSONObject(responseData);
                                String status = json.optString("state");
                                LogUtil.d("sendCode:" + json.toString());
                                // State "1" means success and starts the countdown; any other
                                // non-empty state shows the server's message if it has one.
                                if (status.equals("1")) {
                                    startCodeCountdown();
                                }
                                if (!TextUtils.isEmpty(status) && !status.equals("1")) {

                                    String message = json.optString("message");
                                    if (!TextUtils.isEmpty(message) && message != null) {

                                        toast.setText(message);
                                        toast.show();
                                    }
                                }
                            } catch (IOException | JSONException e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            // Network or conversion failures are only logged, so the user sees no
                            // feedback and the button stays usable.
                            LogUtil.d("onResponse,onFailure" + t.toString());
                        }
                    });
        }
    }

    /**
     *  获取验证码后按钮倒计时
     */
    public void startCodeCountdown(){

        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();
        // Ticks every 1000 ms and shows whole seconds by integer division, so 7,400 ms remaining
        // reads as 7 followed by the seconds suffix.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000){
            @Override
            public void onTick(long updateTime) {

                // Disabled on each tick so taps cannot request another code until onFinish
                // restores clicking and the send label.
                send.setClickable(false);
                send.setText(updateTime/1000+"秒");
            }
            @Override
            public void onFinish() {

                send.setClickable(true);
                send.setText("发送");

            }
        };
        countDownTimer.start();

    }

    /**
     * 提供手机号码注册
     */
    public void submitRegister(){
        // A local named code holds the trimmed text, so the EditText field of the same name is
        // reached through this.code.
        String name = username.getText().toString().trim();
        String code = this.code.getText().toString().trim();
        Application application = SDK.getInstance().getApplication();
        Toast toast = Toast.makeText(application, null, Toast.LENGTH_SHORT);

        if(TextUtils.isEmpty(name)){

            toast.setText("手机号码不能为空");
            toast.show();
        } else if(TextUtils.isEmpty(code)){

            toast.setText("验证码不能为空");
            toast.show();
        } else {

            // Six digits from SecureRandom, each 0 to 9, are appended as text so leading zeros
            // survive; for example 0, 4, 8, 2, 1, 3 gives "048213".
            StringBuilder builder = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 6; i++) {

                builder.append(random.nextInt(10));
            }
            password = builder.toString();
            SdkManager sdkManager = SdkManager.getInstance();
            // The server gets the lowercased MD5Util encoding of the password rather than the
            // digits themselves, together with the phone number, the entered code and the public
            // parameters.
            RetrofitClient.getInstance("http://api.example/").create(Apis.class)
                    .registerByPhone(name, code, MD5Util.encode(password).toLowerCase(),sdkManager.getPublicParams())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            ResponseBody body = response.body();
                            if (body == null) {

                                return;
                            }
                            try {

                                String responseData = body.string();
                                JSONObject json = new JSONObject(responseData);
                                String status = json.optString("state");
                                LogUtil.d("submitRegister:" + json.toString());
                                // State "1" marks a successful registration; any other value,
                                // including a missing one read as "", shows the server's message
                                // text.
                                if (!TextUtils.isEmpty(status) && status.equals("1")) {

                                    // The new user id comes from the nested "data" object and is
                                    // handed to the statistics layer as the registered account.
                                    String userId = json.optJSONObject("data").optString("user_id");
                                    StatisticsImpl.getInstance().setRegisterAccountID(userId);
                                    // Saves the response under the "NORMAL" type with the plain
                                    // password made above, using the preferences wrapper created
                                    // in onCreateView.
                                    LoginDataUtil.saveDataJsonObject(json, sp, "NORMAL", password);
                                } else {

                                    toast.setText(json.optString("message"));
                                    toast.show();
                                }
                            } catch (IOException | JSONException e) {

                                e.printStackTrace();
                                toast.setText("注册失败，请稍后重试");
                                toast.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                            LogUtil.d("onResponse,onFailure" + t.toString());
                            toast.setText("注册失败，请稍后重试");
                            toast.show();
                        }
                    });
        }
    }

    public String getFragmentName() {
        return TAG;
    }

}
