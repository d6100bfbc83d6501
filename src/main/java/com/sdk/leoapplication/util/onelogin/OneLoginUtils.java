package com.sdk.leoapplication.util.onelogin;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sdk.leoapplication.util.LogUtil;

/**
 * One-tap login by the phone number the carrier reports. That needs a carrier's one-tap service,
 * which is not part of this build: init only logs, no pre-fetched number is ever valid, and each
 * token request answers status 1 (not available) on the main thread, so the caller keeps its
 * normal login form.
 */
public class OneLoginUtils {
    private final Activity mActivity;
    private final OneLoginResult mResult;

    public OneLoginUtils(Activity activity, OneLoginResult result) {
        mActivity = activity;
        mResult = result;
    }

    public static void init(Application application) {
        LogUtil.d("OneLogin: no carrier one-tap service, one-tap login not available");
    }

    public static boolean isPreGetTokenResultValidate() {
        return false;
    }

    public void requestToken() {
        notAvailable(false);
    }

    /**
     * Asked by the user (the one-tap button): also says so in a toast.
     */
    public void requestToken(boolean byUser) {
        notAvailable(byUser);
    }

    private void notAvailable(final boolean tell) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tell && mActivity != null) {
                    Toast.makeText(mActivity, "本机暂不支持一键登录，请使用账号登录", Toast.LENGTH_SHORT).show();
                }
                mResult.onResult(1);
            }
        });
    }
}
