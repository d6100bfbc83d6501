/*
 * Shows a username and password form that creates an account on the SDK server. onCreateView finds
 * its views by resource name through ResourcesUtil, routes each clickable view to this fragment's
 * onClick, and registers the fragment with the host activity. onClick compares the clicked view's
 * id with ids resolved by name. Two text links post SwitchFragmentMessage events on the default
 * EventBus, the checkbox toggles password masking, and the button runs submitRegister. When the
 * server accepts the request, the credentials are saved in SpUtil, auto-login is switched on and a
 * switch to the login screen is posted.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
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

public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance of this class shares it, and it keeps the host activity of the
     * last instance that created its view.
     */
    private static FragmentCallBack fragmentCallBack;
    /**
     * Fully qualified class name, returned by getFragmentName as this fragment's identifier.
     */
    private final String TAG = "com.sdk.leoapplication.view.AccountFragment";
    private EditText username, password;
    private CheckBox displayPassword;
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    public AccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_account"),container,false);
        username = view.findViewById(ResourcesUtil.getViewId(getContext(),"account_username"));
        password = view.findViewById(ResourcesUtil.getViewId(getContext(),"account_password"));
        Button loginBtn = view.findViewById(ResourcesUtil.getViewId(getContext(),"account_login_btn"));
        TextView toRegister = view.findViewById(ResourcesUtil.getViewId(getContext(),"account_return_select"));
        TextView toLogin = view.findViewById(ResourcesUtil.getViewId(getContext(),"account_return_login"));
        displayPassword = view.findViewById(ResourcesUtil.getViewId(getContext(),"cbDisplayPassword"));

        toRegister.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCallBack. This fragment is passed as the second argument with null as the first;
        // ForeverFragment uses the opposite order.
        fragmentCallBack = (FragmentCallBack) getActivity();
        fragmentCallBack.setSelectedFragment(null,this);
        return view;
    }
    /**
     * Returns true whenever a host callback is stored, which is the case once any instance has
     * created its view; it returns false only before that.
     */
    public boolean onBackPressed(){
        if (fragmentCallBack != null)
            return true;
        return false;
    }
    /**
     * Reads the checkbox state after the click and switches the password field between visible
     * text and masked password input.
     */
    private void updatePasswordVisibility() {
        if (displayPassword.isChecked()) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    @Override
    public void onClick(View v) {
        // Each branch resolves its id by resource name at click time; a view whose id matches none
        // of the four names is ignored.
        if (v.getId() == ResourcesUtil.getViewId(getContext(),"account_return_select")){
            //注册
            EventBus.getDefault().post(new SwitchFragmentMessage("register"));
        }else if (v.getId() == ResourcesUtil.getViewId(getContext(),"account_return_login")){
            //登入
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        }else if (v.getId() == ResourcesUtil.getViewId(getContext(),"account_login_btn")){
            //提交注册
            submitRegister();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "cbDisplayPassword")) {
            //查看密码
            updatePasswordVisibility();
        }
    }
    /*************************
     * @功能描述 注册功能
     */
    public void submitRegister() {
        // Both fields are trimmed before any check, so leading or trailing spaces neither count
        // toward the length nor get sent.
        final String username_str = username.getText().toString().trim();
        final String password_str = password.getText().toString().trim();
        // One toast is created with no text and reused: each check sets its message before showing
        // it, and the network callbacks below show the same instance.
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(username_str)) {
            toast.setText("请输入用户名");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(password_str)) {
            toast.setText("请输入密码");
            toast.show();
            return;
        }
        // The length range is inclusive and applies to the trimmed text: 5 characters fails, 6 and
        // 12 pass, and 13 fails. Only the length is tested.
        if (username_str.length() < 6 || username_str.length() > 12) {
            toast.setText("用户名格式错误,用户名为6-12个字母或数字");
            toast.show();
            return;
        }
        if (password_str.length() < 6 || password_str.length() > 12) {
            toast.setText("密码格式错误,密码为6-12个字母或数字");
            toast.show();
            return;
        } else {
            SdkManager sdkManager = SdkManager.getInstance();
            // The password goes out as the lower-cased result of MD5Util.encode, and the SDK's
            // public parameters are added to the request.
            RetrofitClient.getInstance("http://sdk.gamecenter.example/")
                    .create(Apis.class)
                    .accountRegister(
                            username_str,
                            MD5Util.encode(password_str).toLowerCase(),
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
                        LogUtil.d("submitRegister:" + jsonObject.toString());
                        if (!TextUtils.isEmpty(state)) {
                            // On success, data.user_id from the response goes to the statistics
                            // layer. The username and the plain entered password are then saved in
                            // SpUtil, and auto-login is enabled before the switch to the login
                            // screen is posted.
                            if (state.equals("1")) {
                                String uid = jsonObject.optJSONObject("data").optString("user_id");
                                StatisticsImpl.getInstance().setRegisterAccountID(uid);
                                SpUtil spUtil = SpUtil.init(SDK.getInstance().getApplication());
                                spUtil.putString("username", username_str);
                                spUtil.putString("password", password_str);
                                toast.setText("注册成功,请登入");
                                toast.show();
                                SDK.getInstance().setAutoLogin(true);
                                //成功
                                EventBus.getDefault().post(new SwitchFragmentMessage("login"));
                            } else {
                                // For any other non-empty state, the server's message is shown if
                                // there is one; an empty state shows nothing.
                                String msg = jsonObject.optString("message");
                                if ((!TextUtils.isEmpty(msg)) && (msg != null)) {
                                    toast.setText(msg);
                                    toast.show();
                                }
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // Errors while reading or parsing the response show a generic retry
                        // message.
                        e.printStackTrace();
                        toast.setText("注册失败，请稍后重试");
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures are only logged and show no toast, unlike errors while
                    // reading the response.
                    LogUtil.d("onFailure" + t.toString());
                }
            });
        }
    }

    public String getFragmentName() {
        return TAG;
    }

}
