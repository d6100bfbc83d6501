/*
 * Shows a left-docked dialog that hosts the com.tencent.smtt WebView with the float-ball H5 page
 * and links that page to the SDK. onCreate sizes the window, starts a user-info request and wires
 * up the WebView; the request's callback always ends by loading ConstantUtil.FLOATBALLINDEX. When
 * a load reaches full progress, the WebViewClient pushes role data, user data and config values
 * into the page through window.H5_7CWAN_WEBVIEW functions, as the constructor flags direct. The
 * page calls back through the "H5SdkBox" bridge to request role info, switch user or buy a card,
 * and each call moves to the SDK activity's UI thread. mWebView, firstOpen, openRedBagPage and
 * mOccasion are shared between these paths.
 */
package com.sdk.leoapplication.view.floatball;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LogoutNotifier;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.dialog.ShowBuyCardDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FloatBallDialog extends Dialog {
    /**
     * Assigned in onCreate; the network callback and the WebViewClient both depend on it being set
     * first.
     */
    private WebView mWebView;
    /**
     * "init" and "entry" shrink the window to one pixel; "entry" also pushes role info after each
     * finished load; any other value gives the full-height panel.
     */
    private String mOccasion = "";
    private Context mContext;
    /**
     * Set on every page start and cleared by the first full-progress finish, so the user-data push
     * runs once per load even if onPageFinished fires again.
     */
    private boolean firstOpen = false;
    /**
     * One-shot request to open the red-bag page after the first finished load; cleared once that
     * work is posted.
     */
    private boolean openRedBagPage;
    public static String FLOATBALLINDEX = "";

    /**
     * Falls back to the "DialogLeft" style, looked up by name through ResourcesUtil, as the other
     * convenience constructors also do.
     */
    public FloatBallDialog(@NonNull Context context) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
    }

    public FloatBallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Passing true makes the first fully loaded page receive the role info and then an
     * openRedBagPage() call.
     */
    public FloatBallDialog(@NonNull Context context, boolean openRedBagPage) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        this.openRedBagPage = openRedBagPage;
    }

    /**
     * The occasion string decides window size in onCreate and the extra role push in
     * onPageFinished; it must not be null, since equals is called on it.
     */
    public FloatBallDialog(@NonNull Context context, String occasion) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        mOccasion = occasion;
    }

    @SuppressLint({"WrongViewCast", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "float_ball_root"));

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.LEFT;
        int orientation = mContext.getResources().getConfiguration().orientation;
        // For "init" or "entry" the window is 1 by 1 pixel in either orientation, so the page
        // loads and receives data with the dialog kept practically out of sight.
        if (mOccasion.equals("init") || mOccasion.equals("entry")) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = 1;
            } else {
                lp.width = 1;
            }
            lp.height = 1;

        } else {
            // In landscape the width is the value DisplayUtil.getScreenHeight returns; in portrait
            // the content decides the width, and the height always fills the screen.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DisplayUtil.getScreenHeight(mContext);
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialogWindow.setAttributes(lp);
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The request is asynchronous and its callback reaches mWebView; Retrofit on Android
        // delivers callbacks on the main thread, which is busy in this onCreate, so the assignment
        // below completes before any callback runs.
        refreshUserInfo();
        mWebView = findViewById(ResourcesUtil.getViewId(mContext, "float_ball_root"));

        WebSettings webSettings = mWebView.getSettings();
        // Network images stay blocked until the first full-progress onPageFinished lifts the
        // block.
        webSettings.setBlockNetworkImage(true);
        // Must follow the findViewById above, because buildWebSettings installs the client on
        // mWebView.
        buildWebSettings(webSettings);
        // Exposes this dialog's @JavascriptInterface methods (getRoleInfo, changeUser, bugCard) to
        // page script as the H5SdkBox object.
        mWebView.addJavascriptInterface(this, "H5SdkBox");
    }

    /**
     * Fetches identity data for the current sdk token, copies it into the shared UserInfo and then
     * loads the index page, so initData later sends the fresh values; a failed request still loads
     * the page, with the stored values.
     */
    public void refreshUserInfo() {
        SdkManager sdkManager = SdkManager.getInstance();

        UserInfo userInfo = SDK.getInstance().getUserInfo();
        String sdkToken = userInfo.getSdkToken();
        Apis api = RetrofitClient.getInstance("http://platform.example/").create(Apis.class);
        api.floatBallGetUserInfo(sdkToken, sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses, and the page is then loaded
                // without an update.
                ResponseBody body = response.body();
                if (body == null) {
                    mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                    return;
                }
                try {
                    String result = body.string();

                    JSONObject jsonObject = new JSONObject(result);
                    String stateStr = jsonObject.optString("state");
                    LogUtil.d("refreshUserInfo:" + jsonObject.toString());
                    // An empty or missing "state" skips the update silently; "1" means success,
                    // and any other value only logs the server's "message".
                    if (!TextUtils.isEmpty(stateStr)) {
                        if (stateStr.equals("1")) {
                            // getJSONObject throws if "data" is absent, which reaches the
                            // JSONException handler below and still loads the page.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String idno = data.optString("idno");
                            String phone = data.optString("phone");
                            String truename = data.optString("truename");
                            String platcoin = data.optString("platcoin");
                            // Only idno, phone, truename and platcoin are overwritten; a missing
                            // key gives optString's empty string, which replaces the stored value.
                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                            userInfo.setIdNo(idno);
                            userInfo.setTrueName(truename);
                            userInfo.setPhone(phone);
                            userInfo.setPlatcoin(platcoin);

                        } else {
                            String message = jsonObject.optString("message");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                LogUtil.d(message);
                            }
                        }
                    }
                    // Each handled outcome (null body, any state, IO or JSON error, network
                    // failure) ends in exactly one load of the same index URL.
                    mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                    LogUtil.d("FLOATBALLINDEX:"+ConstantUtil.FLOATBALLINDEX);
                } catch (IOException e) {
                    e.printStackTrace();
                    mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
            }
        });
    }

    /**
     * Called by page script; replies asynchronously by calling setRoleInfo in the page rather than
     * by returning a value, and does nothing until role info has been stored.
     */
    @JavascriptInterface
    public void getRoleInfo() {
        RoleParam roleParam = SDK.getInstance().getRoleParam();
        if (roleParam == null) {
            LogUtil.d("H5SdkBox.getRoleInfo请先进入游戏");
            return;
        }
        String roleId = roleParam.getRoleId();
        String roleName = roleParam.getRoleName();
        String roleLevel = roleParam.getRoleLevel();
        String serverId = roleParam.getServerId();
        String serverName = roleParam.getServerName();

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("role_id", roleId);
            dataJson.put("role_name", roleName);
            dataJson.put("role_level", roleLevel);
            dataJson.put("server_id", serverId);
            dataJson.put("server_name", serverName);
            // Moves to the activity's UI thread before touching mWebView, since the bridge call
            // arrives from the WebView's script side; dataJson is effectively final, so the
            // runnable can capture it.
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON object text is inlined as a JavaScript object literal argument,
                    // e.g. setRoleInfo({"role_id":"…","role_name":"…",…}).
                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.d("onReceiveValue:getRoleInfo:onReceiveValue value=" + value);
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the user out from the page: closes the dialog, resets the SDK's login state and finally
     * notifies the SDK's logout listener.
     */
    @JavascriptInterface
    public void changeUser() {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBallDialog.this.dismiss();
                SDK.getInstance().setSdkLogoutFlag(true);
                // Later steps use SDK.getInstance().getActivity() instead of mContext.
                mContext = null;
                FloatBallView.getInstance(SDK.getInstance().getActivity());
                FloatBallView.setClick(false);
                // The alarm service is stopped through the SDK activity, after the float ball's
                // click state is set to false.
                AlarmService.stopService(SDK.getInstance().getActivity());
                SDK.getInstance().setSdkLogoutFlag(true);
                // The token, auto-login flag, re-login flag and role are all reset before the
                // notifier runs, so the logout listener sees the logged-out state.
                SDK.getInstance().getUserInfo().setSdkToken("");
                SDK.getInstance().setAutoLogin(false);
                SDK.getInstance().setReLogin(true);
                SDK.getInstance().setRoleParam(null);
                // A fresh notifier is built on each call and takes the listener currently
                // registered on SDK.
                LogoutNotifier logoutNotifier=new LogoutNotifier();
                logoutNotifier.setListener(SDK.getInstance().getLogoutListener());
                logoutNotifier.doLogout();
            }
        });

    }

    /**
     * Opens the card purchase dialog on the UI thread; only the no-argument onSuccess reacts,
     * asking the page to refresh its platform-coin display.
     */
    @JavascriptInterface
    public void bugCard() {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShowBuyCardDialog().showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.updatePfCoin()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("pay-year-card-onReceiveValue:setRoleInfo:onReceiveValue value=" + value);
                            }
                        });
                    }

                    // The JSON success and both failure callbacks are left empty, so the page is
                    // not told about those outcomes.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {

                    }
                });
            }
        });
    }

    /**
     * Configures the page's JavaScript, storage and cache and installs the client that decides
     * which URLs stay in this WebView and what data is pushed after each load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void buildWebSettings(WebSettings webSetting) {
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//js方法
        webSetting.setAllowFileAccess(false);                       //是否允许访问本地文件。
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);                      //开启本地DOM存储。
        webSetting.setGeolocationEnabled(true);                      //开启定位的API。
        // A cached copy is used whenever one exists, even an expired one; the network is used only
        // on a cache miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);              //设置缓存的模式。
        webSetting.setSupportMultipleWindows(true);                        //是否开启多窗口支持。
        webSetting.setDatabaseEnabled(true);
        //设置布局方式
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setAllowContentAccess(false); //是否可访问Content Provider的资源
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);   //是否允许通过file url加载的Javascript读取其他的本地文件
        }
        webSetting.setAppCacheEnabled(true);

        // Image auto-loading is on for KitKat and later and off on older releases.
        webSetting.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Runs for every navigation, including the first index load started by
                // refreshUserInfo.
                firstOpen = true;

            }

            // Returning true stops the WebView from loading the URL; here only URLs whose scheme,
            // host and port match the index URL are loaded in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return !isIndexPage(url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Work is done only for a finished load reporting progress 100; another
                // onPageFinished of the same load is ignored by the firstOpen check below.
                if (mWebView.getProgress() == 100) {
                    // Pushes role info and then asks the page to open the red-bag page; without a
                    // stored role both calls are skipped, and a JSON error skips only the role
                    // push.
                    if (openRedBagPage) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                RoleParam roleParam = SDK.getInstance().getRoleParam();
                                if (roleParam == null) {
                                    LogUtil.d("window.H5_7CWAN_WEBVIEW.setRoleInfo请先进入游戏");
                                    return;
                                }
                                String roleId = roleParam.getRoleId();
                                String roleName = roleParam.getRoleName();
                                String roleLevel = roleParam.getRoleLevel();
                                String serverId = roleParam.getServerId();
                                String serverName = roleParam.getServerName();

                                try {
                                    JSONObject dataJson = new JSONObject();
                                    dataJson.put("role_id", roleId);
                                    dataJson.put("role_name", roleName);
                                    dataJson.put("role_level", roleLevel);
                                    dataJson.put("server_id", serverId);
                                    dataJson.put("server_name", serverName);
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:setRoleInfo:onReceiveValue value=" + value);

                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.openRedBagPage()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("openRedBagPage:openRedBagPage:onReceiveValue value=" + value);

                                    }
                                });
                            }
                        });
                        // Cleared straight after posting, so the red-bag page opens on the first
                        // finished load only, not on later navigations.
                        openRedBagPage = false;
                    }
                    // Unlike the red-bag flag, this check stays true, so every finished load
                    // pushes role info again.
                    if (mOccasion.equals("entry")) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RoleParam roleParam = SDK.getInstance().getRoleParam();
                                if (roleParam == null) {
                                    LogUtil.d("window.H5_7CWAN_WEBVIEW.setRoleInfo请先进入游戏");
                                    return;
                                }
                                String roleId = roleParam.getRoleId();
                                String roleName = roleParam.getRoleName();
                                String roleLevel = roleParam.getRoleLevel();
                                String serverId = roleParam.getServerId();
                                String serverName = roleParam.getServerName();

                                try {
                                    JSONObject dataJson = new JSONObject();
                                    dataJson.put("role_id", roleId);
                                    dataJson.put("role_name", roleName);
                                    dataJson.put("role_level", roleLevel);
                                    dataJson.put("server_id", serverId);
                                    dataJson.put("server_name", serverName);
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:entry:setRoleInfo:onReceiveValue value=" + value);

                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // The first full-progress finish of each load clears the flag, hides the
                    // "tips" view and lifts the image block set in onCreate.
                    if (firstOpen) {
                        firstOpen = false;
                        findViewById(ResourcesUtil.getViewId(getContext(), "tips")).setVisibility(View.GONE);
                        webSetting.setBlockNetworkImage(false);
                        // User data, including the sdk token, is sent only when the finished URL
                        // has the index page's scheme, host and port.
                        if (!isIndexPage(s)) {
                            return;
                        }
                        try {
                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                            // uid and user_id are both filled from getUserId, so the page gets the
                            // same value under two keys.
                            String uid = userInfo.getUserId();
                            String userId = userInfo.getUserId();
                            String userName = userInfo.getUserName();
                            String sdkToken = userInfo.getSdkToken();
                            String idNo = userInfo.getIdNo();
                            String phone = userInfo.getPhone();

                            // These values come from SdkManager's SDK and channel config readers,
                            // not from the network response.
                            String partnerId = SdkManager.readSdkConfig("partner_id");
                            String gameId = SdkManager.readSdkConfig("game_id");
                            String gamePkg = SdkManager.readSdkConfig("game_pkg");
                            String adCode = SdkManager.readChannelConfig("ad_code");
                            String openRedPack = SdkManager.readSdkConfig("open_redpack");
                            String openPfcoin = SdkManager.readSdkConfig("open_pfcoin");
                            String openIdcheck = SdkManager.readSdkConfig("open_idcheck");
                            String serviceQq = SdkManager.readSdkConfig("service_qq");
                            String serviceTime = SdkManager.readSdkConfig("service_time");
                            String trueName = userInfo.getTrueName();
                            String platcoin = userInfo.getPlatcoin();


                            JSONObject dataJson = new JSONObject();
                            dataJson.put("uid", uid);
                            dataJson.put("user_id", userId);
                            dataJson.put("username", userName);
                            dataJson.put("sdk_token", sdkToken);
                            dataJson.put("idno", idNo);
                            dataJson.put("phone", phone);
                            dataJson.put("partner_id", partnerId);
                            dataJson.put("game_id", gameId);
                            dataJson.put("game_pkg", gamePkg);
                            dataJson.put("ad_code", adCode);
                            dataJson.put("truename", trueName);
                            dataJson.put("platcoin", platcoin);
                            dataJson.put("service_qq", serviceQq);
                            dataJson.put("service_time", serviceTime);
                            dataJson.put("open_redpack", openRedPack);
                            dataJson.put("open_pfcoin", openPfcoin);
                            dataJson.put("open_idcheck", openIdcheck);


                            // Built off the UI thread's runnable and then evaluated on the
                            // activity's UI thread, like the other page calls.
                            LogUtil.d("initDataJson:" + dataJson.toString());
                            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.initData(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:initData:onReceiveValue value=" + value);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_LONG);
                            toast.setText("数据加载中，请稍后再点击");
                            toast.show();
                            e.printStackTrace();

                        }
                    }
                }
            }
        };
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Overload that adapts an SdkCallback: each dismissal of the dialog calls its no-argument
     * onSuccess.
     */
    public void setOnDismissListener(SdkCallback sdkCallback) {
        setOnDismissListener(dialog -> sdkCallback.onSuccess());
    }

    /**
     * Treats any URL on the same origin as the index page; the path and query are not compared.
     */
    private static boolean isIndexPage(String url) {
        if (url == null || ConstantUtil.FLOATBALLINDEX == null) {
            return false;
        }
        // Both URLs are parsed the same way; a null index scheme or host makes every URL count as
        // foreign.
        Uri page = Uri.parse(url);
        Uri index = Uri.parse(ConstantUtil.FLOATBALLINDEX);
        // Scheme and host are compared without case; getPort is -1 without an explicit port, so a
        // URL with ":443" does not match an index that leaves the port out.
        return index.getScheme() != null && index.getHost() != null
                && index.getScheme().equalsIgnoreCase(page.getScheme())
                && index.getHost().equalsIgnoreCase(page.getHost())
                && index.getPort() == page.getPort();
    }

}
