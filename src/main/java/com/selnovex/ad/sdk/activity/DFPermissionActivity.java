/*
 * Requests the permissions listed in the launching intent through PermissionHelper and finishes at
 * once when none are given. System results are handed back to PermissionHelper, which reports
 * through permissionGrant. A grant calls onPermissionGranted and then finishes. A denial requests
 * the same permissions again, so the activity stays open until they are granted.
 */
package com.selnovex.ad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.PermissionHelper;

public class DFPermissionActivity extends Activity {

    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_PERMISSION_LIST = "permission_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] permissions = intent == null ? null : intent.getStringArrayExtra(KEY_PERMISSION_LIST);
        if (permissions != null && permissions.length > 0) {
            PermissionHelper.getInstance(this).requestPermission(this, permissionGrant, permissions);
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Kept in a field so the request repeated on denial reuses the same callback instance.
     */
    private PermissionHelper.PermissionGrantedCallback permissionGrant = new PermissionHelper.PermissionGrantedCallback() {
        @Override
        public void onPermissionGranted(String requestTag, String... permissions) {
            Log.d("onPermissionGranted");
            DFPermissionActivity.this.onPermissionGranted(permissions);
            finish();
        }

        @Override
        public void onPermissionDenied(String requestTag, String... permissions) {
            Log.d("onPermissionDenied");
            PermissionHelper.getInstance(DFPermissionActivity.this).requestPermission(DFPermissionActivity.this, permissionGrant, permissions);
        }
    };

    /**
     * Hook for subclasses, called with the granted permissions just before the activity finishes.
     */
    public void onPermissionGranted(String... permissions) {
    }
}
