package com.sdk.leoapplication.util;

import android.widget.Toast;

import com.sdk.leoapplication.SDK;

/**
 * A short toast on the SDK's application context.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(SDK.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
