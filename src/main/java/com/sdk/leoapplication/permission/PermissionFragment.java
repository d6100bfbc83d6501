/*
 * Runs the Android runtime permission flow for a SdkPermission.PermissionBuilder from a fragment.
 * request() works out the missing permissions, and once the fragment is attached all of them are
 * asked for together. If the builder forces permissions, any still denied are asked for one at a
 * time, or the app settings screen is opened and the state is checked again on return. The flow
 * ends by passing (all granted, granted list, denied list) to the builder's callback. request()
 * may come before or after attachment; isAttach and the null check on deniedList make the first
 * request start once both have happened.
 */
package com.sdk.leoapplication.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.sdk.leoapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    private static final int REQUEST_PERMISSION_CODE = 2;
    private static final int REQUEST_PERMISSION_SINGLE_CODE = 3;
    private static final int REQUEST_SETTING = 110;
    private Activity mActivity;

    private List<String> grantedList;//成功授权的权限
    private List<String> deniedList;//失败的权限

    /**
     * Supplies the activity, the permission list, the force flag and the result callback.
     */
    private SdkPermission.PermissionBuilder mBuilder;

    /**
     * Snapshot of the permissions missing when request() ran; the settings re-check goes over this
     * array, not the shrinking deniedList.
     */
    private String[] mDeniedArray;

    private boolean isAttach;


    public static PermissionFragment newInstance() {
        return new PermissionFragment();


    }


    public void request(SdkPermission.PermissionBuilder builder) {
        this.mBuilder = builder;

        mActivity = mBuilder.mActivity;

        grantedList = new ArrayList<>();


        deniedList = SdkPermission.checkPermissions(mActivity, mBuilder.mPermissions);//检查未授权的权限

        mDeniedArray = deniedList.toArray(new String[0]);//集合转数组

        // If onAttach has already run, the request starts now; otherwise onAttach starts it.
        if (isAttach) {
            requestNow();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
        requestNow();
    }

    private void requestNow() {
        // A null deniedList means request() has not been called yet, so an early onAttach does
        // nothing here.
        if (deniedList != null) {
            // Below API 23 there is no runtime request, and with nothing missing there is nothing
            // to ask, so both cases report at once.
            if (Build.VERSION.SDK_INT >= 23 && deniedList.size() > 0) {
                requestPermissions(mDeniedArray, REQUEST_PERMISSION_CODE);
            } else {
                onFinish();
            }
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.d("requestCode:" + requestCode + "    resultCode:" + resultCode + "     data:" + data);
        // The settings result code is ignored; the real permission state is read again instead.
        if (requestCode == REQUEST_SETTING) {
            deniedList = SdkPermission.checkPermissions(mActivity, mDeniedArray);
            // For example, with mDeniedArray [A, B, C], A granted earlier and B switched on in
            // settings, deniedList becomes [C] and only B is added; the contains check keeps A
            // from being added twice.
            for (String permission : mDeniedArray) {
                if (!deniedList.contains(permission) && !grantedList.contains(permission)) {
                    grantedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                // The next permission still missing is asked for on its own, going on through the
                // single-request branch.
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
            } else {
                onFinish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.d("申请权限结果：" + "requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));

        if (requestCode == REQUEST_PERMISSION_CODE) {

            // grantResults runs parallel to permissions; an empty result grants nothing, so every
            // permission stays denied.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String deniedPermission = permissions[i];
                    if (grantedList != null && deniedList != null) {
                        grantedList.add(deniedPermission);
                        deniedList.remove(deniedPermission);
                    }

                }
            }


            if (deniedList != null) {
                if (deniedList.size() > 0) {
                    //还有失败的 重新申请
                    handleDenied();
                } else {
                    onFinish();
                }
            }
        } else if (requestCode == REQUEST_PERMISSION_SINGLE_CODE) {

            // Single requests carry one permission, always deniedList.get(0), so index 0 is its
            // result; an interrupted request comes back empty and counts as denied.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                handleDenied();
            } else {
                //申请成功 删除拒绝集合的第一个权限走下一个权限申请流程
                grantedList.add(deniedList.remove(0));
                // remove(0) has already run on deniedList, so it cannot be null here.
                if (deniedList != null) {
                    if (deniedList.size() > 0) {
                        requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
                    } else {
                        onFinish();
                    }
                }
            }

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleDenied() {

        // Without the force flag, a denial ends the flow at once and the caller receives the
        // denied list.
        if (mBuilder.mIsForce) {
            Toast toast = Toast.makeText(mActivity, null, Toast.LENGTH_SHORT);
            toast.setText("亲爱的玩家，强烈建议您打开权限！否则会出现无法登陆游戏的问题！");
            toast.show();
            // A false rationale after a denial means the system will no longer show the prompt, so
            // the settings screen is the only way to grant the permission.
            if (!shouldShowRequestPermissionRationale(deniedList.get(0))) {
                try {
                    Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // The return from settings comes back through onActivityResult with
                    // REQUEST_SETTING.
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the settings screen cannot be opened, the flow ends with the current
                    // lists.
                    onFinish();
                }
            } else {
                // Asks again for just the first denied permission; in force mode this repeats
                // until it is granted or the prompt is blocked.
                requestPermissions(new String[]{deniedList.get(0)}, REQUEST_PERMISSION_SINGLE_CODE);
            }
        } else {
            onFinish();
        }
    }


    /**
     * Success means deniedList is empty; the fragment's own list objects are passed to the
     * callback.
     */
    private void onFinish() {
        mBuilder.mPermissionCallback.onResult(deniedList.size() == 0, grantedList, deniedList);

    }


}
