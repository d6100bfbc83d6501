package com.selnovex.ad.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and reports the outcome of each request once, to the callback
 * that made it.
 */
public final class PermissionHelper {

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String requestTag, String... permissions);

        void onPermissionDenied(String requestTag, String... permissions);
    }

    private static PermissionHelper instance;
    private final Map<Integer, PermissionGrantedCallback> callbacks = new HashMap<>();
    private int nextRequestCode = 1000;

    private PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Calls back at once when every permission is held; otherwise asks for the missing ones.
     */
    public void requestPermission(Activity activity, PermissionGrantedCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        int requestCode = nextRequestCode++;
        if (missing.isEmpty()) {
            callback.onPermissionGranted(String.valueOf(requestCode), permissions);
            return;
        }
        callbacks.put(requestCode, callback);
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionGrantedCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onPermissionGranted(String.valueOf(requestCode), permissions);
        } else {
            callback.onPermissionDenied(String.valueOf(requestCode), denied.toArray(new String[0]));
        }
    }
}
