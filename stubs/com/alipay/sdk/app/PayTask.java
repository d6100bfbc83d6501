// Stand-in for the Alipay pay task (billing service): no payment can be made here, so every
// Alipay page it takes over ends unpaid, with the "6001" (cancelled) result and no return page.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String RESULT_UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Takes over only Alipay pages (host naming alipay); any other page is left to the web view. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !host.contains("alipay")) {
            return false;
        }
        Log.d("PayTask", "pay page " + url + " answered unpaid");
        callback.onPayResult(new H5PayResultModel(RESULT_UNPAID, null));
        return true;
    }
}
