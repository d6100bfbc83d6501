/*
 * Shows a bottom-anchored loading dialog from the pay_loading_dialog_style layout, sized the same
 * way as the phone dialog, and starts the frame animation that the layout's phone_iv image already
 * holds. dismiss() closes the stored dialog and clears the field.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

public class PayLoadingDialog {
    private Dialog dialog;
    private View inflate;
    private Context mContext;

    public void showDialog(Context context) {
        this.mContext = context;
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "pay_loading_dialog_style"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(mContext, "DialogLeft"));
        //设置点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        //设置属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Portrait gives a square dialog, with the screen width on both sides.
            attributes.width = DisplayUtil.getScreenWidth(mContext);
            attributes.height = DisplayUtil.getScreenWidth(mContext);
        }
        window.setAttributes(attributes);
        dialog.create();
        dialog.show();
        ImageView phoneIv = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(),"phone_iv"));
        // The layout must give phone_iv an AnimationDrawable; otherwise this cast throws
        // ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) phoneIv.getDrawable();
        // start() is posted to the image view's queue and runs 100 ms later, after show() has
        // returned.
        phoneIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.start();
            }
        }, 100);
    }

    public void dismiss(){
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }
}
