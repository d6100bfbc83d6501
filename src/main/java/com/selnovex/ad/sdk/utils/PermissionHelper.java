/*
 * Handles runtime-permission requests for the ad SDK through one shared instance.
 * requestPermission checks each permission and reports at once when none is missing. Otherwise it
 * stores the callback and the missing list under a fresh request code and asks the activity. The
 * activity's result must then be passed to onRequestPermissionsResult, which looks up that code,
 * removes it and reports grant or denial once.
 */
package com.selnovex.ad.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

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
    private final Map<Integer, String[]> asked = new HashMap<>();
    /**
     * Each requestPermission call takes the next code from 1000 up, even one answered at once, and
     * the callback receives the code's string form as requestTag.
     */
    private int nextRequestCode = 1000;

    private PermissionHelper() {
    }

    /**
     * The context is not used; the first call creates the one instance and later calls return it.
     */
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
            // before Android 6 every permission is granted at install
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        int requestCode = nextRequestCode++;
        if (missing.isEmpty()) {
            callback.onPermissionGranted(String.valueOf(requestCode), permissions);
            return;
        }
        // Both maps share this code as their key and onRequestPermissionsResult clears it; a
        // request whose result never arrives stays in them.
        callbacks.put(requestCode, callback);
        asked.put(requestCode, missing.toArray(new String[0]));
        activity.requestPermissions(asked.get(requestCode), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing before the null check means a repeated or unknown code finds no callback and is
        // ignored.
        PermissionGrantedCallback callback = callbacks.remove(requestCode);
        String[] askedFor = asked.remove(requestCode);
        if (callback == null) {
            return;
        }
        // The callback is told askedFor, the stored list, because the empty result array names
        // nothing.
        if (permissions.length == 0) {
            // an interrupted request comes back empty: nothing was granted
            callback.onPermissionDenied(String.valueOf(requestCode), askedFor);
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as denied, e.g. permissions [A,
            // B] with results [GRANTED] denies only B.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted(String.valueOf(requestCode), permissions);
        } else {
            callback.onPermissionDenied(String.valueOf(requestCode), denied.toArray(new String[0]));
        }
    }
}
