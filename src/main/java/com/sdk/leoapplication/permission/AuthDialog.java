/*
 * Shows a full-screen dialog holding a Tencent X5 WebView that loads the privacy page or the
 * agreement page, picked by the name given to the constructor. A JavaScript bridge named
 * agreePrivacy lets the loaded page close the dialog by calling yes().
 * setOnDismissListener(SdkCallback) turns each dismissal into an onSuccess call with a fixed
 * message. buildWebSettings reads the mWebView field, so it only works once onCreate has found the
 * view.
 */
package com.sdk.leoapplication.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私协议
 */

public class AuthDialog extends Dialog {
    private Context mContext;
    private WebView mWebView;
    /**
     * "privacy" selects the privacy page; any other value, including the null left by the other
     * two constructors, loads the agreement page.
     */
    private String mDialogName;

    public AuthDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    public AuthDialog(@NonNull Context context, String dialogName) {
        super(context);
        mContext=context;
        mDialogName=dialogName;
    }

    public AuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so the layout privacy_dialog_qd
        // and the view id privay_content must exist under exactly these names.
        setContentView(ResourcesUtil.getLayoutId(mContext,"privacy_dialog_qd"));
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions set to MATCH_PARENT make the dialog window fill the screen instead of
        // wrapping its content.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mWebView=findViewById(ResourcesUtil.getViewId(mContext,"privay_content"));
        buildWebSettings(mWebView.getSettings());
        // Calling equals on the literal keeps a null mDialogName from throwing and sends it to the
        // agreement branch.
        if ("privacy".equals(mDialogName)){
            mWebView.loadUrl(Http.url("https://docs.example/pages/privacy.html").buildUrl());
        }else{
            mWebView.loadUrl(Http.url("https://docs.example/pages/agreement.html").buildUrl());
        }
    }

    /**
     * Despite taking the settings as a parameter, this also installs the bridge and client on the
     * mWebView field, which must already be assigned.
     */
    public void buildWebSettings(WebSettings mWebSettings){
            mWebSettings.setJavaScriptEnabled(true);//1是否使用JavaScriptEnabled
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//2运行JavaScript自动打开窗口
            mWebSettings.setAllowFileAccess(true);//3允许WebView使用File协议
            mWebSettings.setSupportZoom(true);//4支持缩放
            mWebSettings.setBuiltInZoomControls(true);//5.设置出现缩放工具
            mWebSettings.setSupportMultipleWindows(true);
            mWebSettings.setDomStorageEnabled(true);// 开启DomStorage缓存
            mWebSettings.setGeolocationEnabled(true);//启用地理定位
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
            mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            mWebSettings.setSavePassword(false);
            mWebSettings.setAppCacheEnabled(true);
            // Built-in zoom controls were turned on above; this later call wins, so no zoom
            // controls are shown.
            mWebSettings.setBuiltInZoomControls(false);//设置页面缩放
            // The page reaches Agree.yes() as agreePrivacy.yes() from JavaScript.
            mWebView.addJavascriptInterface(new Agree(),"agreePrivacy");//允许原生代码与js交互和调用
            WebViewClient mWebViewClient=new WebViewClient() {
                // 点击网页的超链接时执行该方法
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true marks every link as handled by the app, so tapping a link
                    // inside the page loads nothing.
                    return true;
                }
                // 设置页面开始加载时的操作
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                // 设置页面结束加载时的操作
                @Override
                public void onPageFinished(WebView view, String url) {

                }
            };
            mWebView.setWebViewClient(mWebViewClient);
        }


    /**
     * Only methods marked with JavascriptInterface are visible to the page; yes() closes the
     * dialog and so fires any dismiss listener.
     */
    class Agree {
        @JavascriptInterface
        public void yes() {
            dismiss();
        }
    }
    /**
     * Overloads the platform setter: the message object is built once and the same instance goes
     * to every dismissal; if put throws, no listener is installed.
     */
    public void setOnDismissListener(final SdkCallback sdkCallback){
        try {
            final JSONObject jsonObject=new JSONObject();
            jsonObject.put("msg","关闭悬浮球");
            setOnDismissListener((d) -> sdkCallback.onSuccess((jsonObject)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
