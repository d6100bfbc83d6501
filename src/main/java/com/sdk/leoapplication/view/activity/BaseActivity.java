/*
 * Runs the SDK's login screens inside one translucent full-screen activity, picking the first
 * screen from an integer intent extra and swapping fragments into a single container. onCreate
 * routes to one of three paths: automatic token login or the login form, the real-name check, or
 * account switching. Later fragment changes arrive as EventBus messages handled on the main
 * thread. Each fragment shown through replaceFragment is recorded in mFragments, and finish
 * removes them all before closing. Back presses either go to reflectGetEvent, when
 * setSelectedFragment has stored a fragment, or ask whether to leave the game.
 */
package com.sdk.leoapplication.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.RealNameFailNotifier;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginResult;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.view.AccountFragment;
import com.sdk.leoapplication.view.ForeverFragment;
import com.sdk.leoapplication.view.GuestFragment;
import com.sdk.leoapplication.view.LoadingView;
import com.sdk.leoapplication.view.LoginFragment;
import com.sdk.leoapplication.view.PhoneFragment;
import com.sdk.leoapplication.view.RegisterFragment;
import com.sdk.leoapplication.view.ShowFragment;
import com.sdk.leoapplication.view.dialog.AuthDialog;
import com.sdk.leoapplication.view.dialog.CertificationTipDialog;
import com.sdk.leoapplication.view.dialog.ShowMembersDialog;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives loading-view dismissals through LoadingView.OnDismissListener and the fragments used
 * for back navigation through FragmentCallBack.setSelectedFragment.
 */
public class BaseActivity extends FragmentActivity implements LoadingView.OnDismissListener, FragmentCallBack {
    /**
     * Intent extra key read in onCreate; its value must be positive and equal one of the three
     * FRAGMENT_TAG values, or the activity finishes at once.
     */
    public static final String SHOW_TAG_FRAGMENT = "SHOW_TAG_FRAGMENT";
    public static final String ACTIVITY_SEND_DATA = "ACTIVITY_SEND_DATA";
    public static final String ACTIVITY_SEND_MSG = "ACTIVITY_SEND_MSG";
    public static final String ACTIVITY_SEND_CODE = "ACTIVITY_SEND_CODE";
    /**
     * The three tags accepted by onCreate's switch: 33 starts login, 39 starts the real-name flow
     * and 40 shows the account-switch login form.
     */
    public static final int FRAGMENT_TAG_SWITCHACCOUNT = 40;
    public static final int FRAGMENT_TAG_LOGIN = 33;
    public static final int FRAGMENT_TAG_REALNAME = 39;

    /**
     * Resource name of the fragment container; JJUtils.getIDResId turns it into a view id at
     * runtime, so the name must exist in the packaged layout.
     */
    private static final String LAYOUT_FL_NAME_MAIN = "zr_zryx_main_fl_show";

    private LoadingView mLoadingL;
    /**
     * Every fragment passed to replaceFragment, including ones already replaced on screen; being a
     * set, showing the same cached instance again keeps a single entry.
     */
    private HashSet<Fragment> mFragments = new HashSet<>();

    /**
     * Cached fragment instances, each created the first time its show method runs and reused after
     * that; isRootFragment treats these as the root fragments.
     */
    private LoginFragment mLoginF;
    private RegisterFragment mRegisterF;
    private AccountFragment mAccountF;
    private PhoneFragment mPhoneF;
    private ForeverFragment mForeverF;
    private GuestFragment mGuestF;
    private ShowFragment mShowF;
    private LinearLayout autoLoginInfo;
    private SpUtil sp;
    /**
     * Set while a loading view has been requested and cleared only by hideLoadingView, so repeated
     * showLoadingView calls add at most one view.
     */
    private boolean isShowLoading;
    CertificationTipDialog certificationTipDialog;
    private FloatBallDialog floatBallDialog;
    private OneLoginUtils oneLoginUtils;
    /**
     * Reported through setSelectedFragment; while either field is non-null, back presses go to
     * reflectGetEvent instead of the exit dialog.
     */
    private Fragment mFragment;
    private Fragment mFragmentRegister;
    /**
     * Receives results of the one-login token request started in login(); only status 2 stores
     * anything, and every other status is ignored.
     */
    private  OneLoginResult oneLoginResult = new OneLoginResult(){
        @Override
        public void onResult(int status) {
            super.onResult(status);
        }

        @Override
        public void onResult(int status, JSONObject data) {
            super.onResult(status);
            switch (status){
                case 2:
                    // Saves the returned JSON through LoginDataUtil into preferences under the key
                    // "oneLogin".
                    LoginDataUtil.saveDataJsonObject(data,sp,"oneLogin","");
                    break;
                case 1:
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        MenuUtil.hideBottomUIMenu(this);
        // The layout is looked up by resource name, so it comes from whatever app packages the SDK
        // resources.
        setContentView(ResourcesUtil.getLayoutId(this, "zr_activity_zryx_main"));
        sp = SpUtil.init(this);
        // Registration happens before the intent checks, so even an early finish leaves a
        // registration that onDestroy must undo.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        int showTag = intent.getIntExtra(SHOW_TAG_FRAGMENT, 0);
        LogUtil.d("---------activity----------show------" + showTag);
        // A missing extra yields the default 0, which is rejected together with any negative
        // value.
        if (showTag <= 0) {
            finish();
            return;
        }
        // Must run before the switch below, because login() and the switch-account button both use
        // autoLoginInfo.
        init();
        Button swich_account = findViewById(ResourcesUtil.getViewId(this,"swich_account"));
        swich_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the token flag makes tokenLogin return immediately, so a token login
                // still waiting on login()'s 3-second timer does not run after the user chooses to
                // switch accounts.
                SdkManager.getInstance().setTokenFlag(false);
                autoLoginInfo.setVisibility(View.INVISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                showSwitchAccountFragment();
            }
        });
        // 进入的 fragment
        switch (showTag) {
            case FRAGMENT_TAG_LOGIN:
                login();
                break;
            case FRAGMENT_TAG_REALNAME:
                realName();
                break;
            case FRAGMENT_TAG_SWITCHACCOUNT:
                showSwitchAccountFragment();
                break;
            // A positive tag that matches none of the three constants also closes the activity.
            default:
                finish();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Allows tokenLogin to proceed until the switch-account button clears the flag again.
        SdkManager.getInstance().setTokenFlag(true);
        autoLoginInfo = findViewById(ResourcesUtil.getViewId(this,"auto_login_info"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the system bars again when the activity returns to the foreground, and likewise on
        // pause.
        MenuUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MenuUtil.hideBottomUIMenu(this);
    }

    @Override
    public void finish() {
        // Clears all tracked fragments first; removeAllFragment does not call finish itself, so
        // this does not recurse.
        removeAllFragment(true);
        super.finish();
    }

    /**
     * 切换 fragment
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The container id is resolved from the resource name in tag. commitAllowingStateLoss lets
        // the switch run from timer and network callbacks even after state has been saved, at the
        // cost that the transaction may be lost if state is restored.
        fragmentManager.beginTransaction().replace(JJUtils.getIDResId(this, tag), fragment).commitAllowingStateLoss();
        mFragments.add(fragment);
    }


    /**
     * 移除单个 fragment
     */
    private void removeFragment(Fragment fragment) {
        // Removes the fragment from the screen if it is attached, then stops tracking it; once no
        // tracked fragment remains, the activity finishes.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mFragments.remove(fragment);
        if (mFragments.size() <= 0) {
            finish();
        }
    }

    /**
     * True only when the argument is one of the seven cached instances; the argument must be
     * non-null, because equals is called on it, which is why removeAllFragment checks for null
     * first.
     */
    private boolean isRootFragment(Fragment fragment) {
        if (fragment.equals(mShowF)) {
            return true;
        }
        if (fragment.equals(mLoginF)) {
            return true;
        }
        if (fragment.equals(mRegisterF)) {
            return true;
        }
        if (fragment.equals(mAccountF)) {
            return true;
        }
        if (fragment.equals(mPhoneF)) {
            return true;
        }
        if (fragment.equals(mForeverF)) {
            return true;
        }
        if (fragment.equals(mGuestF)) {
            return true;
        }
        return false;
    }

    /**
     * 移除 fragment：为 true 时移除全部，否则只移除非根 fragment
     */
    private void removeAllFragment(boolean removeAll) {
        if (removeAll) {
            for (Fragment fragment : mFragments) {
                if (fragment != null && fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            mFragments.clear();
        } else {
            // Non-root fragments are collected first and removed from the set only after the loop,
            // because removing from a HashSet while iterating over it throws
            // ConcurrentModificationException.
            ArrayList<Fragment> removeFragment = new ArrayList<>();
            for (Fragment fragment : mFragments) {
                if (fragment != null && !isRootFragment(fragment)) {
                    removeFragment.add(fragment);
                    if (fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
            for (Fragment fragment : removeFragment) {
                mFragments.remove(fragment);
            }
        }
    }

    /**
     * Each show method creates its fragment only once and replaces the container with it, so
     * showing the same screen again reuses the earlier instance and its state.
     */
    public void showAccountFragment() {
        if (mAccountF == null) {
            mAccountF = AccountFragment.newInstance();
        }
        replaceFragment(mAccountF, LAYOUT_FL_NAME_MAIN);
    }
    public void showForeverFragment() {
        if (mForeverF == null) {
            mForeverF = ForeverFragment.newInstance();
        }
        replaceFragment(mForeverF, LAYOUT_FL_NAME_MAIN);
    }
    private void showGuestFragment(){
        if (mGuestF == null) {
            mGuestF = GuestFragment.newInstance();
        }
        replaceFragment(mGuestF, LAYOUT_FL_NAME_MAIN);
    }

    public void showLoginFragment() {
        if (mLoginF == null) {
            mLoginF = LoginFragment.newInstance();
        }
        replaceFragment(mLoginF, LAYOUT_FL_NAME_MAIN);
    }

    public void showSwitchAccountFragment() {
        // Stores the current auto-login setting through setmIsAccount, then turns auto-login off
        // before showing the same LoginFragment instance that showLoginFragment uses.
        SDK.getInstance().setmIsAccount(SDK.getInstance().isAutoLogin());
        SDK.getInstance().setAutoLogin(false);
        if (mLoginF == null) {
            mLoginF = LoginFragment.newInstance();
        }
        replaceFragment(mLoginF, LAYOUT_FL_NAME_MAIN);
    }

    public void showRegisterFragment() {
        if (mRegisterF == null) {
            mRegisterF = RegisterFragment.newInstance();
        }
        replaceFragment(mRegisterF, LAYOUT_FL_NAME_MAIN);
    }
    public void showPhoneFragment() {
        if (mPhoneF == null) {
            mPhoneF = PhoneFragment.newInstance();
        }
        replaceFragment(mPhoneF, LAYOUT_FL_NAME_MAIN);
    }
    public void showShowFragment() {
        if (mShowF == null) {
            mShowF = ShowFragment.newInstance();
        }
        replaceFragment(mShowF, LAYOUT_FL_NAME_MAIN);
    }
    /**
     * 显示加载中视图
     */
    public void showLoadingView() {

        // Does nothing once the activity is finishing.
        if (JJUtils.isFinishing(this)) {
            LogUtil.d("showLoadingView Activity == null");
            return;
        }
        if (isShowLoading) {
            return;
        }
        // The flag is set before the root layout is checked, so if getRootLayout returns null,
        // later calls still return early until hideLoadingView resets the flag.
        isShowLoading = true;
        // The activity is passed as the dismiss listener, so a dismissal reported through
        // loadViewDismiss goes to hideLoadingView.
        mLoadingL = new LoadingView(this,this);
        mLoadingL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout view = getRootLayout();
        if (view == null) {
            return;
        }
        // Added to the decor view so that it covers the whole window, fragments included.
        view.addView(mLoadingL);
    }

    @Override
    public void loadViewDismiss() {
        hideLoadingView();
    }

    public void hideLoadingView() {
        // Exceptions raised while removing the view are only printed. The flag below is reset in
        // every case, so a new loading view can be shown afterwards.
        if (mLoadingL != null) {
            try {
                mLoadingL.removeLoading();
                FrameLayout view = getRootLayout();
                if (view != null) {
                    view.removeView(mLoadingL);
                }
                mLoadingL = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isShowLoading = false;
    }

    private FrameLayout getRootLayout() {
        if (getWindow() == null) {
            return null;
        }
        // On Android the decor view is a FrameLayout subclass, which is what allows this cast.
        FrameLayout view = (FrameLayout) getWindow().getDecorView();
        if (view == null) {
            view = findViewById(android.R.id.content);
        }
        return view;
    }

    /**
     * Chooses between three start paths. If no re-login was requested and username, password and
     * user_token are all saved and non-empty, it shows a welcome line and calls tokenLogin after 3
     * s. If any of them is missing, it starts a one-login token request after 0.5 s and shows the
     * login form after 1 s. If a re-login was requested, it shows the login form at once.
     */
    public void login(){
        // A new Timer is created for each call; each scheduled task cancels it after running so
        // that the timer thread ends.
        final Timer timer = new Timer();
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        String user_token = sp.getString("user_token", "");
        if (!SDK.getInstance().isReLogin()) {
            if (username != null && password != null && user_token != null &&
                    !TextUtils.isEmpty(username) &&
                    !TextUtils.isEmpty(password) &&
                    !TextUtils.isEmpty(user_token)) {
                autoLoginInfo.setVisibility(View.VISIBLE);

                // The view id is resolved through the application context rather than this
                // activity.
                TextView welcome_user_id = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "welcome_user_id"));//用户id显示
                welcome_user_id.setText("欢迎: " + username);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask bodies run on the timer's background thread, so the UI work is
                        // posted back to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tokenLogin();
                                //取消定时器
                                timer.cancel();
                            }
                        });
                    }
                }, 3 * 1000);

            } else{
                autoLoginInfo.setVisibility(View.INVISIBLE);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The helper is built with the SDK's activity rather than this
                                // one, and it reports back through oneLoginResult.
                                oneLoginUtils = new OneLoginUtils(SDK.getInstance().getActivity(),oneLoginResult);
                                oneLoginUtils.requestToken();
                                timer.cancel();
                            }
                        });
                    }
                }, 500);
                // The Handler binds to the looper of the calling thread, which is the main thread
                // when login() runs from onCreate.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoginFragment();
                    }
                }, 1*1000);
            }

        } else {
            autoLoginInfo.setVisibility(View.INVISIBLE);
            // This task only cancels its own timer; the login form below is shown without any
            // delay.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //取消定时器
                            timer.cancel();
                        }
                    });
                }
            }, 2 * 1000);
            showLoginFragment();
        }
    }
    /**
     * Sends the saved user_id and user_token to the server. It returns early if the switch-account
     * button cleared the token flag during the wait. If either saved value is empty, nothing is
     * sent and no fragment is shown.
     */
    private void tokenLogin(){

        String user_token = sp.getString("user_token","");
        String user_id = sp.getString("user_id","");
        if(!SdkManager.getInstance().isTokenFlag()){
            return;
        }
        if (user_token != null && user_id != null &&
                !TextUtils.isEmpty(user_token) &&
                !TextUtils.isEmpty(user_id) ){
            final SdkManager sdkManager = SdkManager.getInstance();
            String apiUrl = "http://sdk.example/";
            // The call is enqueued asynchronously; on Android, Retrofit delivers onResponse and
            // onFailure on the main thread, which is why they can change views directly.
            RetrofitClient.getInstance(apiUrl).create(Apis.class).tokenLogin(user_id,user_token, sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Created without text; it is filled in and shown only when a failed login
                    // carries a non-empty message.
                    Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                    ResponseBody data = response.body();
                    // Retrofit leaves body() null for unsuccessful HTTP responses, and in that
                    // case nothing further happens here.
                    if(data == null){
                        return;
                    }
                    try {
                        // string() reads and closes the body, so it can be read only once.
                        String returnData = data.string();
                        JSONObject resultFlag = new JSONObject(returnData);
                        String state = resultFlag.optString("state");
                        LogUtil.d(resultFlag.toString());
                        // An empty or missing state does nothing. A state of "1" saves the whole
                        // response under "token_login". Any other value is handled as a failure.
                        if(!TextUtils.isEmpty(state)){
                            //登录成功
                            if (state.equals("1")) {
                                LoginDataUtil.saveDataJsonObject(resultFlag,sp,"token_login","");
                            }else{
                                // 登录失败
                                String msg  = resultFlag.optString("message");
                                if(!TextUtils.isEmpty(msg) && msg!=null){
                                    LogUtil.d("登录失败：" + "msg"+msg);
                                    toast.setText("请稍后");
                                    toast.show();
                                }
                                // On failure it reports code 4 with an empty JSON object to the
                                // SDK, hides the welcome line and falls back to the login form.
                                SDK.getInstance().sendResult(4,new JSONObject());
                                autoLoginInfo.setVisibility(View.INVISIBLE);
                                // This timer only cancels itself after 1 s; showLoginFragment
                                // below runs without waiting for it.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                timer.cancel();
                                            }
                                        });
                                    }
                                }, 1 * 1000);
                                showLoginFragment();

                            }
                        }

                    } catch (IOException e) {
                        // A body that cannot be read or parsed leads to the same fallback: the
                        // welcome line is hidden and the login form is shown.
                        e.printStackTrace();
                        autoLoginInfo.setVisibility(View.INVISIBLE);
                        showLoginFragment();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        autoLoginInfo.setVisibility(View.INVISIBLE);
                        showLoginFragment();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network errors also fall back to the login form.
                    LogUtil.d("onResponse,onFailure"+t.toString());
                    autoLoginInfo.setVisibility(View.INVISIBLE);
                    showLoginFragment();
                }
            });
        }
    }
//    预加载悬浮球webview
    public void preLoad(){
        // Any float-ball dialog still showing is dismissed first, so a single one is open at a
        // time. The new one is created on the SDK's activity in "init" mode.
        if (floatBallDialog != null && floatBallDialog.isShowing()) {
            floatBallDialog.dismiss();
            floatBallDialog = null;
        }
        floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "init");
        floatBallDialog.show();
    }
    /**
     *收到消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(SwitchFragmentMessage message) {
        // Runs on the main thread because of ThreadMode.MAIN, so switchFragment can commit
        // fragment transactions directly.
        Log.i("jill", "BaseActivity receiveMessage");
        switchFragment(message.getDist());
    }

    /**
     * 切换 fragment
     * @param dist 目标 fragment 的名称
     */
    public void switchFragment(String dist) {
        // Names not listed are ignored. A null dist throws NullPointerException, because switching
        // on a null String does.
        switch (dist) {
            case "login":
                showLoginFragment();
                break;
            case "register":
                showRegisterFragment();
                break;
            case "forever":
                showForeverFragment();
                break;
            case "account":
                showAccountFragment();
                // Opening the account or phone screen clears mFragment, so the next back press no
                // longer goes to reflectGetEvent through it.
                mFragment = null;
                break;
            case "phone":
                showPhoneFragment();
                mFragment = null;
                break;
            case "showQQ":
                showShowFragment();
                break;
            case "guest":
                showGuestFragment();
                break;
            case "privacy":
                // The "privacy" and "user" names open an AuthDialog on top of the current screen
                // instead of replacing the fragment.
                new AuthDialog(this,"privacy").show();
                break;
            case "user":
                new AuthDialog(this,"user").show();
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginSuccess(EnterGameMessage message){
            // Starts the real-name flow before finishing; its dialogs are attached to the SDK's
            // activity rather than to this one, which closes right away.
            realName();
            autoLoginInfo.setVisibility(View.INVISIBLE);
            finish();
    }


    /**
     * Preloads the float-ball dialog, shows the members dialog immediately and shows the real-name
     * dialog about 1 s later, so the members dialog appears first.
     */
    public void realName() {
        preLoad();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRealNameDialog();
                    }
                });
                // Cancelled on the timer thread right after the UI work is posted, which ends the
                // timer.
                timer.cancel();
            }
        }, 1000);

        ShowMembersDialog membersDialog = new ShowMembersDialog();
        membersDialog.showDialog(SDK.getInstance().getActivity());
    }

    public void showRealNameDialog() {
        String idNo = SDK.getInstance().getUserInfo().getIdNo();
        // The dialog is shown only when the SDK config "open_idcheck" equals "1" and the user has
        // no saved ID number.
        if (SdkManager.readSdkConfig("open_idcheck").equals("1")) {
            if (TextUtils.isEmpty(idNo)) {
                certificationTipDialog = new CertificationTipDialog();
                certificationTipDialog.showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("onSuccess");
                    }

                    @Override
                    public void onFail() {
                        // A failed certification logs the user out. It reopens this activity with
                        // the login tag, hides the float ball, stops AlarmService, marks the SDK
                        // as logged out, clears the token, notifies the real-name failure
                        // listener, disables auto-login and finishes the SDK's activity.
                        LogUtil.d("onFail");
                        //    跳到登录界面
                        Intent intent = new Intent(SDK.getInstance().getActivity(), BaseActivity.class);
                        intent.putExtra(SHOW_TAG_FRAGMENT, FRAGMENT_TAG_LOGIN);
                        SDK.getInstance().getActivity().startActivity(intent);
                        // 隐藏小球
                        FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                        if (floatBallView != null){
                            floatBallView.hide();
                        }
                        SDK.getInstance().setFloatBallView(null);
                        FloatBallView.getInstance(SDK.getInstance().getActivity());
                        FloatBallView.setClick(false);
                        AlarmService.stopService(SDK.getInstance().getActivity());
                        SDK.getInstance().setSdkLogoutFlag(true);
                        SDK.getInstance().getUserInfo().setSdkToken("");
//                        实名认证失败回调
                        RealNameFailNotifier realNameFailNotifier = new RealNameFailNotifier();
                        realNameFailNotifier.setListener(SDK.getInstance().getRealListener());
                        realNameFailNotifier.doRealFail();
                        SDK.getInstance().setAutoLogin(false);
                        SDK.getInstance().getActivity().finish();
                        // The new activity's onCreate runs only after this callback returns, so
                        // its login() sees the re-login flag and shows the login form directly.
                        SDK.getInstance().setReLogin(true);
                    }

                    @Override
                    public void onFail(JSONObject json) {

                    }

                    @Override
                    public void onSuccess(JSONObject json) {

                    }
                });
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void reflectGetEvent() {
        // 通过反射获取所有 fragment
        for (String s : fragmentList) {
            try {
                Class<?> cls = Class.forName(s);
                // 反射机制通过函数名来获取一个函数然后保存
                Method getFragmentName = cls.getDeclaredMethod("getFragmentName");
                Method newInstance = cls.getDeclaredMethod("newInstance");
                // 用反射调用指定方法，获取新的返回值
                Object fragment = newInstance.invoke(null);
                //方法一：反射拿到的类名跟字符串名相同
                String fragmentName = (String) getFragmentName.invoke(fragment);

                // The name must match the fully qualified class name exactly; for example,
                // RegisterFragment has to return "com.sdk.leoapplication.view.RegisterFragment".
                if (fragmentName.equals(s)) {
                    Method onBackPressed = cls.getDeclaredMethod("onBackPressed");
                    boolean isBackPressed = (Boolean) onBackPressed.invoke(fragment);
                    if (isBackPressed) {
                        if (mFragment != null) {
                            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
                            mFragment = null;
                            return;
                        } else if (mFragmentRegister != null){
                            EventBus.getDefault().post(new SwitchFragmentMessage("register"));
                            mFragmentRegister = null;
                            return;
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Class names checked by reflectGetEvent, in this order; the first one whose back handler
     * returns true ends the search.
     */
    String[] fragmentList = new String[]{
            "com.sdk.leoapplication.view." + "PrivacyFragment",
            "com.sdk.leoapplication.view." + "RegisterFragment",
            "com.sdk.leoapplication.view." + "ForeverFragment",
            "com.sdk.leoapplication.view." + "PhoneFragment",
            "com.sdk.leoapplication.view." + "AccountFragment",
            "com.sdk.leoapplication.view." + "GuestFragment",
    };
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never pops a fragment or closes the
        // activity by itself.
        if (mFragment!=null) {
            reflectGetEvent();
        } else if (mFragmentRegister != null){
            reflectGetEvent();
        } else {
            // Choosing to stay just closes the dialog. Choosing to leave finishes the SDK's
            // activity and ends the whole process with System.exit(0).
            new AlertDialog.Builder(this)
                    .setTitle("退出游戏")
                    .setMessage("您确定现在离开？")
                    .setNegativeButton("不，再玩一会儿", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            SDK.getInstance().getActivity().finish();
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void setSelectedFragment(Fragment fragment, Fragment fragmentRegister) {

        // Null arguments leave the stored values unchanged; only switchFragment and
        // reflectGetEvent reset them.
        if (fragment != null) {
            mFragment = fragment;
        }

        if (fragmentRegister != null){
            mFragmentRegister = fragmentRegister;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which happens even when onCreate finishes the
        // activity early.
        EventBus.getDefault().unregister(this);
    }
}
