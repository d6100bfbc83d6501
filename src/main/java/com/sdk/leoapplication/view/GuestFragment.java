/*
 * Shows a one-tap guest account screen: as soon as the view is created it asks the server for a
 * generated username and password and puts them in the two text views. The register button sends
 * the username and a lowercase MD5 of the password to accountRegister. On success it records the
 * user id, stores the plain credentials in SpUtil and opens SavePwdImgDialog; the full response is
 * persisted only when that dialog reports success. The return button posts a "login" switch
 * message on EventBus. The fragment also registers itself with its host activity, which must
 * implement FragmentCallBack.
 */
package com.sdk.leoapplication.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.view.dialog.SavePwdImgDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuestFragment extends Fragment implements View.OnClickListener {
    private final String TAG = GuestFragment.class.getCanonicalName();

    /**
     * Static, so it is shared by every instance and outlives a single fragment; it is set in
     * onCreateView and only tested for null in onBackPressed.
     */
    private static FragmentCallBack fragmentCallBack;

    private Button regBtn;
    private TextView returnBtn;

    //帐号
    private TextView tvUserName;
    //密码
    private TextView tvPassword;
    private SpUtil sp;
    private String tempUserName;
    private String tempPsw;


    public static GuestFragment newInstance() {
        return new GuestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout and the view ids are looked up by name at runtime. If a lookup finds no view,
        // the setOnClickListener calls below throw NullPointerException.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_guest"), container, false);

        sp = SpUtil.init(getContext());

        tvUserName = view.findViewById(ResourcesUtil.getViewId(getContext(), "username"));
        tvPassword = view.findViewById(ResourcesUtil.getViewId(getContext(), "password"));

        returnBtn = view.findViewById(ResourcesUtil.getViewId(getContext(), "guest_return_login"));
        regBtn = view.findViewById(ResourcesUtil.getViewId(getContext(), "guest_reg_btn"));

        returnBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);

        // The request is asynchronous, so the text views stay empty until the response arrives;
        // pressing register before then submits empty strings.
        autoRegister();

        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCallBack.
        fragmentCallBack = (FragmentCallBack) getActivity();
        fragmentCallBack.setSelectedFragment(this, null);
        return view;
    }

    /**
     * Returns true once any instance has stored the host callback, because the field is static;
     * returns false before that.
     */
    public boolean onBackPressed() {
        if (fragmentCallBack == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 自动注册
     */
    private void autoRegister() {
        SdkManager sdkManager = SdkManager.getInstance();
        // Retrofit's enqueue delivers these callbacks on the Android main thread, which is why the
        // text views can be updated directly.
        RetrofitClient.getInstance("http://sdk.example/").create(Apis.class).randomRegister(sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Created with no text; it is only shown when the server sends a non-empty error
                // message.
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                ResponseBody body = response.body();
                // Retrofit gives a null body for non-2xx responses, so such failures end silently.
                if (body == null) {
                    return;
                }
                try {
                    String respose_json = body.string();
                    JSONObject json = new JSONObject(respose_json);
                    // optString returns "" for a missing key, so a response without state skips
                    // both branches.
                    String state = json.optString("state");
                    LogUtil.d("autoRegister:" + state);
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // getJSONObject throws JSONException when "data" is missing; the catch
                            // below handles it.
                            JSONObject data = json.getJSONObject("data");
                            String username = data.optString("username");
                            String password = data.optString("password");

                            tvUserName.setText(username);

                            tvPassword.setText(password);

                            tempUserName = username;
                            tempPsw = password;

                        } else {

                            String message = json.getString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                toast.setText(message);
                                toast.show();
                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    // Parse and read errors are only printed; the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onFailure" + t.toString());
                Toast.makeText(SDK.getInstance().getApplication(), "获取账号失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared with the clicked view.
        if (view.getId() == ResourcesUtil.getViewId(getContext(), "guest_return_login")) { //切换到登录
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));

        } else if (view.getId() == ResourcesUtil.getViewId(getContext(), "guest_reg_btn")) {//点击一下登录
            submitLogin();

        }
    }

    /**
     * 登录新的一键注册
     */
    private void submitLogin() {
        SdkManager sdkManager = SdkManager.getInstance();
        // Both fields are trimmed, and the password is MD5-encoded and lowercased before sending.
        // For example, " abc " is sent as the lowercase hash of "abc".
        RetrofitClient.getInstance("http://sdk.example/").create(Apis.class).accountRegister(tvUserName.getText().toString().trim(), MD5Util.encode(tvPassword.getText().toString().trim()).toLowerCase(), sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String respose_json = body.string();
                    JSONObject json = new JSONObject(respose_json);
                    String state = json.optString("state");
                    LogUtil.d("submitLogin:" + json.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONObject data = json.optJSONObject("data");
                            String userId = data.optString("user_id");

                            // The user id is registered with statistics before anything is saved
                            // locally.
                            StatisticsImpl.getInstance().setRegisterAccountID(userId);
                            //保持数据
                            sp.putString("username", tvUserName.getText().toString().trim());
                            // The plain, unhashed text from the views is stored under the keys
                            // "username" and "password".
                            sp.putString("password", tvPassword.getText().toString().trim());


                            //保存密码图片弹窗
                            new SavePwdImgDialog(SDK.getInstance().getActivity(), tvUserName.getText().toString().trim(), tvPassword.getText().toString().trim(), new SdkCallback() {
                                @Override
                                public void onSuccess() {
                                    // Runs only on the dialog's no-argument success callback,
                                    // saving the whole register response as type "NORMAL" with the
                                    // plain password. The other three callbacks do nothing.
                                    LoginDataUtil.saveDataJsonObject(json, sp, "NORMAL", tvPassword.getText().toString().trim());
                                }

                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onSuccess(JSONObject jsonObject) {

                                }

                                @Override
                                public void onFail(JSONObject jsonObject) {

                                }
                            }).show();


                        } else {

                            // getString throws JSONException when "message" is missing, which
                            // lands in the catch below.
                            String message = json.getString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                Toast.makeText(SDK.getInstance().getApplication(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike autoRegister, a network failure here is only logged, with no toast.
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }

    /**
     * Returns the canonical class name held in TAG.
     */
    public String getFragmentName() {
        return TAG;
    }

}
