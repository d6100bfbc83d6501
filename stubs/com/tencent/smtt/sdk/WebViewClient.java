// Stand-in for the X5 web view client (Tencent TBS): the page callbacks that WebView hands on.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
