/*
 * Reads the current user from SDK and shows nothing when there is none or the activity is
 * finishing. The welcome text joins the user name and id. A timer on the main looper calls close
 * after SHOW_TIME.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * Greets the member who just logged in (account name and id); closes on its button or by itself
 * after three seconds.
 */
public class ShowMembersDialog {
    /**
     * In milliseconds, as postDelayed takes it.
     */
    private static final long SHOW_TIME = 3000;
    private Dialog dialog;

    public void showDialog(Activity activity) {
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "show_members_dialog"), null);
        ((TextView) view.findViewById(ResourcesUtil.getViewId(activity, "tv_welcome")))
                .setText("欢迎回来，" + userInfo.getUserName() + "（ID：" + userInfo.getUserId() + "）");
        // Style, layout and view ids come by name from ResourcesUtil, so a missing name gives 0.
        dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        dialog.setContentView(view);
        view.findViewById(ResourcesUtil.getViewId(activity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user closed the dialog already, dialog is null here and close does
                // nothing.
                close();
            }
        }, SHOW_TIME);
    }

    public void close() {
        // isShowing guards against dismissing a dialog that is already gone; the field is cleared
        // either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
