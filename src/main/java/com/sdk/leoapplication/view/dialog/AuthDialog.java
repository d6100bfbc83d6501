/*
 * Shows a full-screen dialog holding a WebView that loads one of two remote pages, chosen by the
 * dialog type given to the constructor. onCreate fills the window, configures the WebView through
 * buildWebSettings and wires the close button. Script in the page can dismiss the dialog by
 * calling yes() on the object exposed as "agreePrivacy". setOnDismissListener(SdkCallback) lets
 * the caller hear about any dismissal, whichever way it happens.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

public class AuthDialog extends Dialog {

    private Context mContext;
    /**
     * Only the String constructor sets this, so with the other two constructors it stays null and
     * the agreement page is loaded.
     */
    private String mDialogName;
    /**
     * Assigned in onCreate and read by buildWebSettings, so buildWebSettings must run after the
     * lookup below or it fails on a null field.
     */
    private WebView mWebView;

    public AuthDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public AuthDialog(@NonNull Context context, String dialogType) {
        super(context);
        mContext = context;
        mDialogName = dialogType;
    }

    public AuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "privacy_dialog"));
        Window window = getWindow();
        // Both dimensions are MATCH_PARENT, so the window covers the screen rather than wrapping
        // the page.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        mWebView = findViewById(ResourcesUtil.getViewId(mContext, "privay_content"));
        buildWebSettings(mWebView.getSettings());
        // Calling equals on the literal keeps a null mDialogName safe: "privacy" loads the privacy
        // page, and any other value, including null, loads the agreement page.
        if ("privacy".equals(mDialogName))
            mWebView.loadUrl(Http.url("https://static.gamesdk.example/pages/privacy.html").buildUrl());
        else
            mWebView.loadUrl(Http.url("https://static.gamesdk.example/pages/agreement.html").buildUrl());


        findViewById(ResourcesUtil.getViewId(mContext, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    public void buildWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        // Overridden by the later setBuiltInZoomControls(false); the last call wins, so built-in
        // zoom controls end up off.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);

        // this is large storage setting
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // LOAD_NO_CACHE makes every open fetch the page from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // Page script reaches Agree as window.agreePrivacy, so agreePrivacy.yes() closes the
        // dialog.
        mWebView.addJavascriptInterface(new Agree(),"agreePrivacy");
        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the navigation is handled, and nothing here
                // loads it, so links clicked inside the page go nowhere.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        };
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * A non-static inner class, so yes() can call the enclosing dialog's dismiss().
     */
    class Agree {
        @JavascriptInterface
        public void yes() {
            dismiss();
        }
    }

    /**
     * Overloads Dialog's setOnDismissListener; the callback's onSuccess fires on every dismissal,
     * whether from the close button, yes() or the back key.
     */
    public void setOnDismissListener(SdkCallback mSdkCallback) {

        try {
           JSONObject ret = new JSONObject();

            ret.put("msg","关闭悬浮球");
            // Passes the lambda to Dialog's own listener setter, which replaces any listener set
            // earlier.
            setOnDismissListener(dialogInterface -> {
                mSdkCallback.onSuccess();
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
