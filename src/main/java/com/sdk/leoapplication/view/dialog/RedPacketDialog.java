/*
 * Shows a centred, wrap-content red-packet dialog from the "red_packet_dialog" layout, filled with
 * a title and a note. The close icon dismisses it; the open icon dismisses it and then shows a
 * FloatBallDialog on the SDK activity. The dialog field is null before showDialog and after close,
 * and setOnDismissListener uses it, so it must run between them.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;

public class RedPacketDialog {

    private View inflate;
    private Dialog dialog;

    private Context mContext;

    public RedPacketDialog() {
    }


    /**
     * Each call builds a new Dialog and replaces the stored reference; outside touches do not
     * cancel it.
     */
    public void showDialog(Context context, String title, String note) {

        this.mContext = context;
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(this.mContext, "red_packet_dialog"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        // Window attributes are set before show, so the dialog opens centred and sized to its
        // content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialog.create();
        dialog.show();



        // The title goes into the view with id "iv_avatar" and the note into "tv_name", both
        // looked up in the inflated layout.
        TextView titleTv = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_avatar"));
        titleTv.setText(title);

        TextView noteTv = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_name"));
        noteTv.setText(note);

        ImageView iv_close = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ImageView iv_open = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_open"));
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Dismisses first, then opens the float-ball dialog on the SDK activity.
                new FloatBallDialog(SDK.getInstance().getActivity(),true).show();
            }
        });
    }


    /**
     * Safe to call repeatedly; the null check and reset make later calls do nothing.
     */
    public void close(){

        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * The dialog must exist, so call this after showDialog and before close; the callback then
     * fires on every dismissal, including those from both icons.
     */
    public void setOnDismissListener(final SdkCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onSuccess();
            }
        });
    }

}
