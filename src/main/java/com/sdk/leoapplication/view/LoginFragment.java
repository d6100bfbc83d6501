/*
 * Runs an SDK login screen, with views looked up by resource name through ResourcesUtil and saved
 * state read from SpUtil preferences. On creation it prefills the form from the saved "username"
 * and "password" values, then either auto-registers a random account, shows a saved account for
 * token login, or fills both fields and optionally logs in at once. The string field loginType
 * picks the path submitLogin takes: "1" sends the username and an MD5-hashed password and
 * registers instead when the server answers state "0"; "2" sends the stored user id and token. A
 * popup list backed by AccountListAdapter shows accounts from DbHelper. Picking one switches to
 * token login, and typing a different username switches back to "1". Navigation buttons post
 * SwitchFragmentMessage events on EventBus instead of changing fragments here.
 */
package com.sdk.leoapplication.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginResult;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;
import com.sdk.leoapplication.view.floatball.GetPhoneDialog;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Base URL handed to RetrofitClient for every request made in this class.
     */
    private static final String SDK_URL_HEAD = "http://sdk-host.example/";

    private EditText username, password;
    private CheckBox displayPassword, checkbox;
    private ImageView loginIV;

    private RelativeLayout mPasswordRL, loginUsernameRl;
    private SpUtil sp;
    private UserData mUserData;
    /**
     * Index of the account last picked from the popup list; enterRemove shifts it so it keeps
     * pointing at the same account after a row above it is deleted.
     */
    private int mSelectPosition;
    /**
     * Snapshot of the username text before and after each edit, compared in afterTextChanged to
     * detect a real change.
     */
    private String beforeText, afterText;
    /**
     * Set only when autoRegister receives new random credentials; submitLogin compares them with
     * the fields when the server reports state "0".
     */
    private String tempUserName, tempPsw;
    private TextView guestLoginBtn;
    /**
     * "1" means username and password login; "2" means token login with the user_token and user_id
     * preferences.
     */
    private String loginType = "1";
    private OneLoginUtils oneLoginUtils;
    private GetPhoneDialog getPhoneDialog;
    private PopupWindow popView;
    private int OpenModel;


    /**
     * 一键登录结果回调
     */
    private OneLoginResult oneLoginResult = new OneLoginResult() {

        // Dismisses the phone-number dialog whatever the result type, if one was opened by the
        // quick-login button.
        @Override
        public void onResult(int type) {
            super.onResult(type);

            if (getPhoneDialog != null)
                getPhoneDialog.dismiss();
        }

        // Only for type 2 does this persist the returned username and pass the whole response to
        // LoginDataUtil under the "oneLogin" tag; other types change nothing here.
        @Override
        public void onResult(int type, JSONObject jsonObject) {
            super.onResult(type);

            if (type == 2) {

                String username = jsonObject.optString("username");

                sp.putString("username", username);

                LoginDataUtil.saveDataJsonObject(jsonObject, sp, "oneLogin", "");

                if (getPhoneDialog != null)
                    getPhoneDialog.dismiss();

            }

        }
    };

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by string name, so a renamed resource must be renamed
        // in these strings too or findViewById returns null.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_login"), container, false);

        // The callback object defined above receives the quick-login results and closes
        // getPhoneDialog.
        oneLoginUtils = new OneLoginUtils(SDK.getInstance().getActivity(), oneLoginResult);

        username = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_edit_username"));
        password = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_edit_password"));

        checkbox = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_check_box"));

        displayPassword = view.findViewById(ResourcesUtil.getViewId(getContext(), "cbDisplayPassword"));
        ImageView qq = view.findViewById(ResourcesUtil.getViewId(getContext(), "showQQ"));

        ImageView quicklogin = view.findViewById(ResourcesUtil.getViewId(getContext(), "quicklogin"));
        TextView privacy = view.findViewById(ResourcesUtil.getViewId(getContext(), "privacy"));

        TextView user = view.findViewById(ResourcesUtil.getViewId(getContext(), "user"));

        TextView mZhuCeTv = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_register"));
        TextView mForeverPassword = view.findViewById(ResourcesUtil.getViewId(getContext(), "forever_password"));
        Button mBtnlogin = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_btn"));
        loginIV = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_iv_more"));
        mPasswordRL = view.findViewById(ResourcesUtil.getViewId(getContext(), "password_rl"));
        loginUsernameRl = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_username_rl"));

        guestLoginBtn = view.findViewById(ResourcesUtil.getViewId(getContext(), "login_guest"));

        // sp must exist before the account list listener, the TextWatcher and the prefill logic
        // below use it.
        sp = SpUtil.init(getContext());

        quicklogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches request a token. When the pre-fetch result is not valid, the phone
                // dialog is also shown, and oneLoginResult dismisses it later.
                if (OneLoginUtils.isPreGetTokenResultValidate()){

                    oneLoginUtils.requestToken(true);

                }else { //预取号无效时仍请求token，并弹出获取手机号对话框
                    oneLoginUtils.requestToken(true);

                    getPhoneDialog = new GetPhoneDialog();
                    getPhoneDialog.showDialog(SDK.getInstance().getActivity());
                }

            }
        });

        List<UserData> alluser = DbHelper.getInstance().getAllUser();

        // With no saved accounts, the dropdown arrow is hidden, so the empty popup can never be
        // opened.
        if (alluser.size() == 0) {
            view.findViewById(ResourcesUtil.getViewId(getContext(), "login_iv_more")).setVisibility(View.GONE);
        }


        // The adapter keeps a reference to alluser itself, so rows deleted through the adapter
        // leave this list as well.
        final AccountListAdapter adapter = new AccountListAdapter(getContext(), alluser);
        ListView listView = new ListView(SDK.getInstance().getApplication());
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Remembered so enterRemove can move the selection when rows are deleted.
                mSelectPosition = position;
                mUserData = (UserData) parent.getAdapter().getItem(position);
                username.setText(mUserData.username);

                // submitLogin's token branch reads these two keys, so picking a row is what makes
                // token login possible.
                sp.putString("user_token", mUserData.token);
                sp.putString("user_id", mUserData.uid);

                popView.dismiss();
                // This must follow username.setText: setText fires the TextWatcher, which, for
                // changed text, resets loginType to "1" and clears the password. Setting "2"
                // afterwards wins.
                loginType = "2";
                String s = sp.getString("username", "");

                // If the picked account is the last logged-in one, its stored password is filled
                // and shown. Otherwise a username matching the pattern gets the password row
                // hidden (token only), and any other username gets its password filled.
                if (TextUtils.isEmpty(s) || s == null || !s.equals(mUserData.username)){
                    // Matches exactly 11 digits starting with one of the listed three-digit
                    // prefixes, e.g. "13812345678" matches and "12345678901" does not.
                    String regex = "^((13[0-9])|(14[0|5|6|7|9])|(15[0-3])|(15[5-9])|(16[6|7])|(17[2|3|5|6|7|8])|(18[0-9])|(19[1|8|9]))\\d{8}$";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(mUserData.username);
                    if (mUserData.username.length()!=11 || !m.matches()) {
                        password.setText(mUserData.password);
                        mPasswordRL.setVisibility(View.VISIBLE);
                    }else {
                        mPasswordRL.setVisibility(View.GONE);
                    }
                }else {
                    password.setText(mUserData.password);
                    mPasswordRL.setVisibility(View.VISIBLE);
                }

            }
        });

        // The popup is sized to the username row's width and twice the input height; the click
        // handler reapplies that size with update() at show time, once the views have been laid
        // out.
        popView = new PopupWindow(listView, loginUsernameRl.getMeasuredWidth(), username.getHeight() * 2, true);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        loginIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popView != null) {
                    // Each click on the arrow toggles the popup: it shows the list under the
                    // username field if hidden, or dismisses it if showing.
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(username);
                        popView.update(loginUsernameRl.getMeasuredWidth(), username.getHeight() * 2);
                    } else {
                        popView.dismiss();
                    }
                }
            }
        });

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit so afterTextChanged can tell a real change from setting
                // the same text again.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                afterText = s.toString();
                // Any change to a non-empty username reverts to password login and clears the
                // password. For example, editing "user01" to "user02" clears the password and sets
                // loginType "1". Clearing the field to empty leaves loginType untouched.
                if (!TextUtils.isEmpty(afterText) && !afterText.equals(beforeText)) {
                    mPasswordRL.setVisibility(View.VISIBLE);
                    password.setText("");
                    loginType = "1";
                }
            }
        });

        //判断账号密码是否为null
        String usn = sp.getString("username", "");
        // The key names match those written after a successful login in submitLogin, so the last
        // login prefills the form.
        String pwd = sp.getString("password", "");

        String regex = "^((13[0-9])|(14[0|5|6|7|9])|(15[0-3])|(15[5-9])|(16[6|7])|(17[2|3|5|6|7|8])|(18[0-9])|(19[1|8|9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(usn);

        // For a saved username matching the pattern, the saved password is ignored, which sends
        // the code below into the token-login branch.
        if (usn.length()==11 && m.matches()) {
            pwd = "";
        }

        // Decision: no saved username means autoRegister; a username without a password means
        // token login with the password row hidden; both present means fill both fields and log in
        // if the SDK asks for it.
        if (null == usn || null == pwd || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(usn)){

            if (null == usn || TextUtils.isEmpty(usn)){
                //自动注册
                autoRegister();
            }else { //仅用户名不为空时，隐藏密码栏并切换为token登录

                // setText comes before loginType = "2" because the TextWatcher it fires would set
                // loginType back to "1".
                username.setText(usn);
                loginType = "2";
                mPasswordRL.setVisibility(View.GONE);
            }

        } else { //账号密码都不为空时填入，并按设置自动登录
            // Order matters: setting the username fires the TextWatcher, which clears the
            // password, so the password is filled only afterwards.
            username.setText(usn);
            password.setText(pwd);
            if (SDK.getInstance().isAutoLogin()) {
                submitLogin();
            }

        }
        // All of these share onClick below, which dispatches on the view id.
        mZhuCeTv.setOnClickListener(this);
        mForeverPassword.setOnClickListener(this);
        mBtnlogin.setOnClickListener(this);
        privacy.setOnClickListener(this);
        user.setOnClickListener(this);
        qq.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
        guestLoginBtn.setOnClickListener(this);
        return view;
    }



    @Override
    public void onClick(View v) {
        // Each branch resolves its id by name at click time and compares it with the clicked
        // view's id.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_register")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("register"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "forever_password")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("forever"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "privacy")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("privacy"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_btn")) {
            // Rapid repeat taps are dropped so one tap sends only one login request.
            if (JJUtils.isFastDoubleClick()) return;
            submitLogin();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "showQQ")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("showQQ"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "cbDisplayPassword")) {

            updatePasswordVisibility();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "login_guest")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("guest"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "user")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("user"));
        }
    }

    /**
     * Dispatches on loginType. Both branches send an async Retrofit request and handle the reply
     * on the callback, with no return value. Validation failures show a Toast and return before
     * any request.
     */
    private void submitLogin() {
        String username_data;
        final String password_data;

        if (loginType.equals("1")) {
            // One Toast built on the application context is reused for every validation message in
            // this branch.
            final Toast t = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
            final boolean isChecked = checkbox.isChecked();
            if (!isChecked){
                t.setText("请先阅读并同意用户协议");
                t.show();
                return;
            }
            // If the SDK is not initialized, the method only logs and returns, with no message to
            // the user.
            if (!SDK.getInstance().isInitSuccess()) {
                LogUtil.d("submitLogin:未初始化sdk");
                return;
            }
            username_data = username.getText().toString().trim();
            password_data = password.getText().toString().trim();
            if (TextUtils.isEmpty(username_data)){
                t.setText("请输入用户名");
                t.show();
                return;
            }
            if (TextUtils.isEmpty(password_data)){
                t.setText("请输入密码");
                t.show();
                return;
            }
            // Both username and password must be 6 to 12 characters after trimming. For example,
            // "abc12" (5) is rejected before any request.
            if (username_data.length() < 6 || username_data.length() > 12){
                t.setText("用户名过短，用户名为6-12个字母或数字");
                t.show();
                return;
            }
            if (password_data.length() < 6 || password_data.length() > 12){
                t.setText("用户名或是密码错误");
                t.show();
                return;
            }
            final SdkManager sdkManager = SdkManager.getInstance();
            Apis apis = RetrofitClient.getInstance(SDK_URL_HEAD).create(Apis.class);
            // The password is sent as its lowercase MD5 hex digest, never as typed.
            Call<ResponseBody> call = apis.userLogin(username_data, MD5Util.encode(password_data).toLowerCase(),
                    sdkManager.getPublicParams());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Toast t = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                    ResponseBody body = response.body();
                    if (null == body) {
                        return;
                    }

                    try {
                        String string = body.string();
                        JSONObject json = new JSONObject(string);
                        String state = json.optString("state");
                        LogUtil.d("submitLogin:"+json.toString());
                        if (TextUtils.isEmpty(state)) {
                            return;
                        }

                        // On state "1", the raw username and password are stored under the keys
                        // onCreateView reads, so the next launch prefills and can auto-login.
                        if (state.equals("1")) {
                            sp.putString("username", username_data);
                            sp.putString("password", password_data);
                            LoginDataUtil.saveDataJsonObject(json, sp, "NORMAL", password_data);
                        }else if (state.equals("0")){ //未注册

                                // On state "0", if autoRegister produced temp credentials and
                                // either field now differs from them, the user is told to register
                                // and nothing is sent. If there are no temp credentials, or the
                                // fields still hold them, registration proceeds with the current
                                // field contents.
                                if (!TextUtils.isEmpty(tempUserName) && !TextUtils.isEmpty(tempPsw)) {

                                    if (tempUserName != null && tempPsw != null) {

                                        if (!tempUserName.equals(username.getText().toString().trim()) || !tempPsw.equals(password.getText().toString().trim())) {
                                            t.setText("请先注册账号");
                                            t.show();
                                            return;
                                        }
                                    }

                                }


                            //注册
                            Call<ResponseBody> call1 = apis.accountRegister(username.getText().toString().trim(),
                                    MD5Util.encode(password.getText().toString().trim()).toLowerCase(), sdkManager.getPublicParams());
                            // The registration request and its success handler read the text
                            // fields again rather than username_data, so they use whatever is in
                            // the fields at that moment.
                            call1.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response1) {
                                    ResponseBody body1 = response1.body();

                                    if (body1 == null) {
                                        return;
                                    }
                                    try {
                                        String string1 = body1.string();
                                        JSONObject jsonObject = new JSONObject(string1);
                                        String state1 = jsonObject.optString("state");
                                        LogUtil.d("submitLogin:"+jsonObject.toString());
                                        if (TextUtils.isEmpty(state1)) {
                                            return;
                                        }
                                        if (state1.equals("1")) {
                                            // The "data" object is expected on success; its
                                            // user_id goes to StatisticsImpl before the
                                            // credentials are saved like a normal login.
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            String register_account_id = data.optString("user_id");
                                            StatisticsImpl.getInstance().setRegisterAccountID(register_account_id); //统计记录注册账号ID
                                            sp.putString("username", username.getText().toString().trim());
                                            sp.putString("password", password.getText().toString().trim());
                                            LoginDataUtil.saveDataJsonObject(jsonObject, sp, "NORMAL", password.getText().toString().trim());
                                        } else {
                                            // Registration errors are shown with a
                                            // "loginFragment:" prefix, using the Toast created in
                                            // the outer callback.
                                            String message = jsonObject.optString("message");
                                            if (!TextUtils.isEmpty(message) && message != null) {
                                                t.setText("loginFragment:"+message);
                                                t.show();
                                            }

                                        }
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtil.d("onFailure"+t.toString());
                                }
                            });

                        }else {
                            String message = json.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                t.setText(message);
                                t.show();
                            }
                            // sendResult(4, null) is reported for any state other than "1" or "0",
                            // and for read or parse errors. Network failures in onFailure are only
                            // logged.
                            SDK.getInstance().sendResult(4, null);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        SDK.getInstance().sendResult(4, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SDK.getInstance().sendResult(4, null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtil.d("onResponse,onFailure"+t.toString());
                }
            });

        }else if (loginType.equals("2")){ //token登录
            // Written when an account is picked from the popup list. If either value is missing,
            // the method returns without a request or a message.
            String userToken = sp.getString("user_token", "");
            String userId = sp.getString("user_id", "");

            if (userToken== null || userId == null || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(userId)){
                return;
            }else {
                final SdkManager sdkManager = SdkManager.getInstance();
                Apis apis = RetrofitClient.getInstance(SDK_URL_HEAD).create(Apis.class);
                Call<ResponseBody> call = apis.tokenLogin(userId, userToken,
                        sdkManager.getPublicParams());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        final Toast t = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        ResponseBody body = response.body();
                        if (null == body) {
                            return;
                        }

                        try {
                            String string = body.string();

                            JSONObject json = new JSONObject(string);
                            String state = json.optString("state");
                            LogUtil.d(json.toString());
                            if (TextUtils.isEmpty(state)) {
                                return;
                            }

                            if (state.equals("1")) {
                                // The username saved here comes from the text field, not from the
                                // token response.
                                sp.putString("username", username.getText().toString().trim());
                                LoginDataUtil.saveDataJsonObject(json, sp, "token_login", "");
                            }else {
                                String message = json.optString("message");
                                if (!TextUtils.isEmpty(message) && message != null) {
                                    LogUtil.d("登录失败：msg"+message);
                                    // The server's message is only logged; the user sees a fixed
                                    // Toast instead.
                                    t.setText("请稍后");
                                    t.show();
                                }
                                SDK.getInstance().sendResult(4, null);
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                            SDK.getInstance().sendResult(4, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SDK.getInstance().sendResult(4, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure"+t.toString());

                    }
                });

            }
        }
    }

    /**
     * If the SDK singleton already holds random credentials from an earlier call in this process,
     * they are refilled without a request. In that case tempUserName and tempPsw stay null, so a
     * later state "0" login registers with the field contents unchecked.
     */
    private void autoRegister() {

        if (!TextUtils.isEmpty(SDK.getInstance().getRandomUserName()) && !TextUtils.isEmpty(SDK.getInstance().getRandomPsw())){
            username.setText(SDK.getInstance().getRandomUserName());
            password.setText(SDK.getInstance().getRandomPsw());
            return;
        }

        final SdkManager sdkManager = SdkManager.getInstance();
        Apis apis = RetrofitClient.getInstance(SDK_URL_HEAD).create(Apis.class);
        Call<ResponseBody> call = apis.randomRegister(
                sdkManager.getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Toast t = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                ResponseBody body = response.body();//这里是返回给我们的json数据
                if (null == body) {
                    return;
                }

                try {
                    String string = body.string();

                    JSONObject json = new JSONObject(string);
                    String state = json.optString("state");
                    // 响应中含生成的密码，只记录状态
                    LogUtil.d("autoRegister:"+state);
                    if (TextUtils.isEmpty(state)) {
                        return;
                    }

                    if (state.equals("1")) {
                        // getJSONObject throws JSONException when "data" is absent; the catch
                        // below swallows it and leaves the fields unchanged.
                        JSONObject data = json.getJSONObject("data");
                        String newUserName = data.optString("username");
                        String newPassword = data.optString("password");
                        // Setting the username fires the TextWatcher, which clears the password,
                        // so the password line must stay after it.
                        username.setText(newUserName);
                        password.setText(newPassword);

                        // Kept so submitLogin can tell whether the user changed the generated
                        // credentials before the first login.
                        tempUserName = newUserName;
                        tempPsw = newPassword;

                        // Stored on the SDK singleton so a re-created fragment reuses the same
                        // account instead of registering another.
                        SDK.getInstance().setRandomUserName(newUserName);
                        SDK.getInstance().setRandomPsw(newPassword);

                        t.setText("请牢记账号密码");
                        t.show();

                    }else {
                        String message = json.optString("message");
                        if (!TextUtils.isEmpty(message) && message != null){
                            t.setText(message);
                            t.show();
                        }

                    }


                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onFailure"+t.toString());
            }
        });


    }

    /**
     * 根据复选框切换密码显示
     */
    private void updatePasswordVisibility() {

        // Switches between visible and masked password input. Changing the input type on a focused
        // EditText can move the cursor, which this code does not restore.
        if (displayPassword.isChecked()) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }


    /**
     * Adapter for the saved-account popup. It reads the enclosing fragment's sp, username,
     * popView, mSelectPosition and mUserData, and deleting a row updates both the list and
     * DbHelper.
     */
    class AccountListAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserData> mDataList;


        AccountListAdapter(Context mContext, List<UserData> mDataList) {
            this.mContext = mContext;
            this.mDataList = mDataList;

        }

        @Override
        public int getCount() {
            int size = mDataList.size();
            // At most 10 rows are shown; for example, 13 saved accounts give a count of 10, and
            // the last 3 cannot be picked or deleted from this list.
            return size > 10 ? 10 : size;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "list_login_item"), null);
            UserData data = mDataList.get(position);

            TextView tvUserName = convertView.findViewById(ResourcesUtil.getViewId(mContext, "tv_username"));

            String s = sp.getString("username", "");

            // The account matching the last login gets the " (上次登录)" label at 70% size, joined
            // with "\r"; all rows show the username in the same blue.
            if (!TextUtils.isEmpty(s) && s != null && s.equals(data.username)){
                SpannableString lastLoginAccount = new SpannableString(data.username);
                lastLoginAccount.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), 0, data.username.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                SpannableString lastLoginText = new SpannableString(" (上次登录)");
                lastLoginText.setSpan(new RelativeSizeSpan(0.7f), 0, " (上次登录)".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                CharSequence concat = TextUtils.concat(lastLoginAccount, "\r", lastLoginText);
                tvUserName.setText(concat);
            }else {
                SpannableString user = new SpannableString(data.username);
                user.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), 0, data.username.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvUserName.setText(user);
            }

            View imageview = convertView.findViewById(ResourcesUtil.getViewId(mContext, "iv_delete"));
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound; notifyDataSetChanged after a
                    // deletion rebinds rows, so later taps use the new indexes.
                    removeUser(position);
                }
            });
            return convertView;
        }

        /**
         * Asks for confirmation; only the positive button calls enterRemove, and cancel just
         * closes the dialog.
         */
        private void removeUser(final int position) {
            final UserData userData = mDataList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示").setMessage("确认删除帐号" + userData.username + "及相关信息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    enterRemove(userData, position);
                }
            }).show();
        }

        /**
         * Removes the row from the list and the account from DbHelper by uid, then keeps
         * mSelectPosition on the same account. For example, with [A,B,C] and C (2) selected:
         * removing C selects B (1); removing A moves the index to 1, still C; removing B leaves
         * index 1, now C.
         */
        private void enterRemove(UserData userData, int position) {
            mDataList.remove(position);
            DbHelper.getInstance().delete(userData.uid);

            if (mDataList.size() == 0) {
                // The placeholder text goes into the username field itself and fires the
                // TextWatcher, which sets loginType to "1".
                username.setText("暂无相关帐号记录");
                mUserData = null;
                popView.dismiss();
            } else {
                if (position == mSelectPosition) {
                    if (mSelectPosition == mDataList.size()) {
                        mSelectPosition--;
                    }
                    mUserData = mDataList.get(mSelectPosition);
                    username.setText(mUserData.username);
                } else if (position < mSelectPosition) {
                    mSelectPosition--;
                }
            }
            // Refreshes the popup so the getCount cap and the captured row positions match the
            // shortened list.
            notifyDataSetChanged();
        }

    }

}
