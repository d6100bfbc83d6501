/*
 * Shows a password reset form keyed by phone number: the user requests a verification code, then
 * submits the code with the new password entered twice. sendCode and submit each check the fields
 * locally, then make an asynchronous call to the SDK server with the shared public parameters. A
 * successful code request starts a 60-second countdown that keeps the send button disabled. A
 * successful reset saves the new credentials in SpUtil, turns on auto-login and posts a switch to
 * the login screen over EventBus. The host activity must implement FragmentCallBack, because the
 * fragment registers itself with it.
 */
package com.sdk.leoapplication.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForeverFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it, and it holds the host of the last instance that created
     * its view.
     */
    private static FragmentCallBack fragmentCallBack;
    private EditText username;
    private EditText password;
    private EditText code; //验证码
    private Button send;
    private EditText passwordConfirm;
    //验证码时间
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds, multiplied by 1000 for the timer, so 60 gives 60000 ms.
     */
    private Integer countdown = 60;
    private CheckBox displayPassword, displayPasswordConfirm;

    public static ForeverFragment newInstance() {
        return new ForeverFragment();
    }

    public ForeverFragment() {

    }

    /**
     * Fully qualified class name, returned by getFragmentName as this fragment's identifier.
     */
    private final String TAG = "com.sdk.leoapplication.view.ForeverFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_forever"), container, false);
        username = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_username"));
        code = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_code"));
        password = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_password"));
        passwordConfirm = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_password_confirm"));
        send = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_send_btn"));
        Button button = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_submit_btn"));
        TextView toLogin = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_return_login"));
        displayPassword = view.findViewById(ResourcesUtil.getViewId(getContext(), "cbDisplayPassword1"));
        displayPasswordConfirm = view.findViewById(ResourcesUtil.getViewId(getContext(), "cbDisplayPassword2"));
        // The existing tips text gets a carriage return and the digit string appended. The red
        // span covers every character of that string, and TextUtils.concat keeps the span in the
        // combined text.
        TextView tips = view.findViewById(ResourcesUtil.getViewId(getContext(), "tips"));
        String tipsString = tips.getText().toString();
        String numberString = "1234567890";
        SpannableString numberSpan = new SpannableString(numberString);
        numberSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, numberString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tips.setText(TextUtils.concat(tipsString, "\r", numberSpan));
        send.setOnClickListener(this);
        button.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
        displayPasswordConfirm.setOnClickListener(this);
        // The cast throws ClassCastException if the host does not implement FragmentCallBack. This
        // fragment goes in the first argument with null in the second, the reverse of
        // AccountFragment.
        fragmentCallBack = (FragmentCallBack) getActivity();
        fragmentCallBack.setSelectedFragment(this, null);
        return view;
    }

    /**
     * Returns true whenever a host callback is stored, which is the case once any instance has
     * created its view.
     */
    public boolean onBackPressed() {
        if (fragmentCallBack != null)
            return true;
        return false;
    }

    /**
     * Both fields are updated on every call, each following only its own checkbox, so a click on
     * either checkbox reapplies both states.
     */
    private void updatePasswordVisibility() {
        if (displayPassword.isChecked()) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (displayPasswordConfirm.isChecked()) {
            passwordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at click time. Both checkboxes lead to the same
        // method, and unmatched ids are ignored.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "forever_return_login")) {
            //登入
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "forever_send_btn")) {
            //发送
            sendCode();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "forever_submit_btn")) {
            //提交
            submit();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "cbDisplayPassword1")) {
            //查看密码
            updatePasswordVisibility();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "cbDisplayPassword2")) {
            //查看密码
            updatePasswordVisibility();
        }
    }

    /**
     * Called only after the server accepts a code request, which is why the success toast is shown
     * here rather than in sendCode.
     */
    public void startCodeCountdown() {
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();
        // The timer ticks once per second. Each tick disables the button and shows the whole
        // seconds left by integer division, so 59400 ms left shows 59秒. When the timer finishes,
        // the button becomes clickable again.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setClickable(false);
                send.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                send.setClickable(true);
                send.setText("发送");
            }
        };
        countDownTimer.start();
    }

    /*************************
     * @功能描述 发送验证码
     */
    private void sendCode() {
        // The username field holds the phone number here. After trimming it must be exactly 11
        // characters, so 10 or 12 are rejected; only the length is tested.
        final String phone = username.getText().toString().trim();
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        if (phone.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        } else {
            SdkManager sdkManager = SdkManager.getInstance();
            // The request sends the phone number, an empty second argument, the type "editpwd" and
            // the public parameters.
            RetrofitClient.getInstance("http://sdk.gamecenter.example/")
                    .create(Apis.class)
                    .sendCode(
                            phone,
                            "",
                            "editpwd",
                            sdkManager.getPublicParams()
                    ).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    try {
                        if (responseBody == null) {
                            return;
                        }
                        String jsonString = responseBody.string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String state = jsonObject.optString("state");
                        LogUtil.d(jsonObject.toString());
                        // optString returns an empty string rather than null for a missing state,
                        // so this comparison cannot throw. A state of "1" starts the countdown.
                        if (state.equals("1")) {
                            startCodeCountdown();
                        }
                        // Any other non-empty state shows the server's message if there is one. An
                        // empty state does nothing, so the button stays clickable.
                        if (!TextUtils.isEmpty(state)) {
                            if (!state.equals("1")) {
                                String msg = jsonObject.optString("message");
                                if ((!TextUtils.isEmpty(msg)) && (msg != null)) {
                                    toast.setText(msg);
                                    toast.show();
                                }
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // Errors while reading or parsing are only printed: no countdown starts
                        // and no toast is shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures are only logged, and the send button stays clickable.
                    LogUtil.d("onResponse,onFailure" + t.toString());
                }
            });
        }
    }

    /*************************
     * @功能描述 提交
     */
    private void submit() {
        final String username_str = username.getText().toString().trim();
        final String password_str = password.getText().toString().trim();
        String passwordConfirm_str = passwordConfirm.getText().toString().trim();
        String code_str = code.getText().toString().trim();
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        // The checks run in this order and stop at the first failure: phone, code, password,
        // confirmation, both lengths, then equality. The phone length is not checked again here,
        // unlike in sendCode.
        if (TextUtils.isEmpty(username_str)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(code_str)) {
            toast.setText("验证码不能为空");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(password_str)) {
            toast.setText("密码不能为空");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm_str)) {
            toast.setText("密码不能为空");
            toast.show();
            return;
        }
        // Each password must be 6 to 12 characters after trimming, inclusive: 5 fails, while 6 and
        // 12 pass.
        if (password_str.length() < 6 || password_str.length() > 12) {
            toast.setText("密码过短，用户名为6-12个字母或数字");
            toast.show();
            return;
        }
        if (passwordConfirm_str.length() < 6 || passwordConfirm_str.length() > 12) {
            toast.setText("确认密码过短，用户名为6-12个字母或数字");
            toast.show();
            return;
        }
        // After this check the two strings are equal, so hashing the confirmation below gives the
        // same result as hashing the password.
        if (!passwordConfirm_str.equals(password_str)) {
            toast.setText("输入的密码不一致，请重新输入");
            toast.show();
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        // Sends the phone number, the code, the lower-cased result of MD5Util.encode on the new
        // password, and the public parameters.
        RetrofitClient.getInstance("http://sdk.gamecenter.example/")
                .create(Apis.class)
                .modifyPsw(
                        username_str,
                        code_str,
                        MD5Util.encode(passwordConfirm_str).toLowerCase(),
                        sdkManager.getPublicParams()
                ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                try {
                    if (responseBody == null) {
                        return;
                    }
                    String jsonString = responseBody.string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String state = jsonObject.optString("state");
                    LogUtil.d("submit:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        // On success the phone number is saved as the username along with the
                        // plain new password. Auto-login is then enabled and a switch to the login
                        // screen is posted.
                        if (state.equals("1")) {
                            SpUtil spUtil = SpUtil.init(SDK.getInstance().getApplication());
                            spUtil.putString("username", username_str);
                            spUtil.putString("password", password_str);
                            toast.setText("修改成功,请登入");
                            toast.show();
                            SDK.getInstance().setAutoLogin(true);
                            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
                            //成功
                        } else {
                            // Other non-empty states show the server's message if there is one; an
                            // empty state shows nothing.
                            String msg = jsonObject.optString("message");
                            if ((!TextUtils.isEmpty(msg)) && (msg != null)) {
                                toast.setText(msg);
                                toast.show();
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    // Errors while reading or parsing are only printed, with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike a failed code request, a failed reset shows the user a retry message.
                LogUtil.d("onResponse,onFailure" + t.toString());
                toast.setText("修改失败，请稍后重试");
                toast.show();
            }
        });
    }


    public String getFragmentName() {
        return TAG;
    }

}
