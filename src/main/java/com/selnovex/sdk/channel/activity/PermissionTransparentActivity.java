/*
 * Runs a runtime permission request for PermissionHelper: the launching Intent supplies the
 * permission array and request code, and onCreate asks the system for them. As the activity
 * finishes, a result whose code matches is handed to PermissionHelper's singleton. An Intent
 * without permissions makes the activity finish at once.
 */
package com.selnovex.sdk.channel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.selnovex.sdk.channel.utils.PermissionHelper;

public class PermissionTransparentActivity extends Activity {
    public final static String KEY_REQUEST_CODE = "request_code";
    public final static String KEY_PERMISSION_LIST = "permission_list";
    private int currentRequestCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] permissions = intent == null ? null : intent.getStringArrayExtra(KEY_PERMISSION_LIST);
        // A missing Intent, a missing extra and an empty array all end in finish(), so the
        // activity never stays open without a pending request.
        if (permissions != null && permissions.length > 0) {
            this.currentRequestCode = intent.getIntExtra(KEY_REQUEST_CODE, 0);
            ActivityCompat.requestPermissions(this, permissions, currentRequestCode);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
        if (requestCode == currentRequestCode) {
            PermissionHelper.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
