/*
 * Runs the channel SDK's runtime-permission flow from one shared instance. requestPermission
 * stores optional grant and deny callbacks under a request code and starts
 * PermissionTransparentActivity with that code and the permission list. onPermissionsResult takes
 * the result for a code, removes both of its callbacks and calls at most one of them.
 * checkPermission is a separate query, and showMessage opens an explanation dialog whose button
 * runs the caller's listener.
 */
package com.selnovex.sdk.channel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions through {@link PermissionTransparentActivity} and hands each
 * request's result once to the callbacks registered under its request code.
 */
public final class PermissionHelper {
    private static PermissionHelper instance;

    private final Map<Integer, PermissionGrantCallback> grantCallbacks = new HashMap<>();
    private final Map<Integer, PermissionDenyCallback> denyCallbacks = new HashMap<>();
    /**
     * Generated codes count up from 1; if a caller passes a code that is still pending, the later
     * request replaces the earlier one's callbacks.
     */
    private int nextRequestCode = 1;
    /**
     * Holds the code of the most recent request, whether the caller chose it or it was generated.
     */
    private int lastRequestCode;

    private PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Returns true only when every permission is granted; an empty list gives true.
     */
    public boolean checkPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the request and returns its code: the given one when positive, else a new one.
     */
    public int requestPermission(Context context, int requestCode, PermissionGrantCallback grantCallback, PermissionDenyCallback denyCallback, String... permissions) {
        int code = requestCode > 0 ? requestCode : nextRequestCode++;
        lastRequestCode = code;
        // A null callback is not stored, so that outcome is silent for this request.
        if (grantCallback != null) {
            grantCallbacks.put(code, grantCallback);
        }
        if (denyCallback != null) {
            denyCallbacks.put(code, denyCallback);
        }
        Intent intent = new Intent(context, PermissionTransparentActivity.class);
        intent.putExtra(PermissionTransparentActivity.KEY_REQUEST_CODE, code);
        intent.putExtra(PermissionTransparentActivity.KEY_PERMISSION_LIST, permissions);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return code;
    }

    /**
     * Grant when every permission is granted, else deny with the refused ones; the request's
     * callbacks are dropped, so a result is delivered once.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both maps are cleared before anything is called, so a second result for the same code
        // finds no callbacks.
        PermissionGrantCallback grantCallback = grantCallbacks.remove(requestCode);
        PermissionDenyCallback denyCallback = denyCallbacks.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array counts as a denial with an empty list, not as a grant.
        if (denied.isEmpty() && permissions.length > 0) {
            if (grantCallback != null) {
                grantCallback.onPermissionGranted(requestCode, permissions);
            }
        } else if (denyCallback != null) {
            denyCallback.onPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    /**
     * Drops only the grant callback: a later denial for that code still reaches the deny callback,
     * while a grant then reaches nothing.
     */
    public void removePermissionGrantCallback(int requestCode) {
        grantCallbacks.remove(requestCode);
    }

    /**
     * Explains why the permissions are needed; the button goes on to ask.
     */
    public void showMessage(Activity activity, DialogInterface.OnClickListener listener) {
        // setCancelable(false) means the dialog can be left only through the button.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("游戏需要读取设备信息和存储权限，用于账号与广告服务，请允许授权。")
                .setCancelable(false)
                .setPositiveButton("去授权", listener)
                .show();
    }

    public interface PermissionGrantCallback {
        void onPermissionGranted(int requestCode, String... permissions);
    }

    public interface PermissionDenyCallback {
        void onPermissionDenied(int requestCode, String... permissions);
    }
}
