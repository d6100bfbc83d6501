package com.sdk.leoapplication.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a PermissionFragment added to the activity:
 * SdkPermission.with(activity).permissions(...).callback(cb).request(). The callback
 * gets whether all are granted, and the granted and denied lists. The fragment's force mode
 * (mIsForce) is off: nothing sets it.
 */
public class SdkPermission {
    private static final String FRAGMENT_TAG = "SdkPermissionFragment";

    public interface PermissionCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    public static PermissionBuilder with(Activity activity) {
        return new PermissionBuilder(activity);
    }

    /**
     * The permissions of the list that are not granted yet (all of them count as granted below
     * API 23).
     */
    public static List<String> checkPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            return denied;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class PermissionBuilder {
        Activity mActivity;
        String[] mPermissions = new String[0];
        boolean mIsForce;
        PermissionCallback mPermissionCallback;

        PermissionBuilder(Activity activity) {
            mActivity = activity;
        }

        public PermissionBuilder permissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public PermissionBuilder callback(PermissionCallback callback) {
            mPermissionCallback = callback;
            return this;
        }

        public void request() {
            FragmentManager manager = mActivity.getFragmentManager();
            PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = PermissionFragment.newInstance();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
            fragment.request(this);
        }
    }
}
