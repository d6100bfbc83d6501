/*
 * Shows a bottom-anchored dialog from the onelogin_dialog_style layout and plays a looping frame
 * animation on its phone_iv image. Each showDialog call builds and shows a new dialog and keeps it
 * in the dialog field, which dismiss() closes and clears.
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

public class GetPhoneDialog {
    private Dialog dialog;
    private View inflate;
    private Context mContext;
    // 帧动画的各帧图片
    private int[] loadingImages = new int[]{
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_0"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_1"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_2"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_3"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_4"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_5"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_6"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_7"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_8"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_9"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_10"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_11"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_12"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_13"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_14"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(),"getphone_15"),
    };
    public void showDialog(Context context) {
        this.mContext = context;
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "onelogin_dialog_style"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(mContext, "DialogLeft"));
        //设置点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        //设置属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Landscape fills the window. Portrait uses the screen width for both sides, giving a
        // square, e.g. 1080 × 1080 px on a 1080 px wide screen.
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attributes.width = DisplayUtil.getScreenWidth(mContext);
            attributes.height = DisplayUtil.getScreenWidth(mContext);
        }
        window.setAttributes(attributes);
        dialog.create();
        dialog.show();
        ImageView phoneIv = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(),"phone_iv"));

        // A new AnimationDrawable is built on each show. It is not one-shot by default, so it
        // keeps cycling through its frames.
        AnimationDrawable drawable=new AnimationDrawable();

        /**
         * 依次添加每一帧，每帧显示100毫秒
         */
        for(int i=0;i<loadingImages.length;i++) {
            // Frame i uses the resource named getphone_ plus i, so the frames run from getphone_0
            // to getphone_15; at 100 ms each, one cycle lasts 1.6 s.
            int tmp = ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_"+i );
            drawable.addFrame(SDK.getInstance().getActivity().getResources().getDrawable(tmp), 100);
        }
        phoneIv.setImageDrawable(drawable);
        drawable.start();

    }

    /**
     * Does nothing when no dialog is held. The field is cleared, so a second call is a no-op.
     */
    public void dismiss(){
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }
}
