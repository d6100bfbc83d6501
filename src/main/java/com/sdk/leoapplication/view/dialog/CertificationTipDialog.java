/*
 * Shows a prompt about real-name verification that only its two buttons can leave, reporting the
 * outcome through the SdkCallback given to showDialog. The close button dismisses the prompt and
 * calls onFail(). The confirm button opens a CertificationConfirmDialog over the SDK activity
 * while this prompt stays shown. When that dialog reports onSuccess(), this class forwards
 * onSuccess() to its own callback and then closes the prompt.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONObject;

public class CertificationTipDialog {

    private Context mContext;
    private Dialog dialog;
    private View inflate;
    private SdkCallback mSdkCallback;

    /*显示实名认证提示对话框*/
    public void showDialog(Context context, SdkCallback callback) {

        mSdkCallback = callback;

        mContext = context;
        inflate =  LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "realname_tips_dialog"), null);

        //创建对话框
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        // Consumes the first back press (repeat count 0) and returns false for every other key,
        // leaving those to default handling.
        DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    // 拦截返回键的操作
                    return true;
                }
                return false;
            }

        };
        dialog.setOnKeyListener(backKeyListener);


        // With setCancelable(false), even held-back repeats that the key listener passes on cannot
        // cancel the dialog, so the buttons are the only exits.
        dialog.setCancelable(false);//按返回键和点击空白位置不能取消

        dialog.setContentView(inflate); // 设置布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        dialog.create(); //创建
        dialog.show(); //显示

        TextView tv_close =  inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_close"));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is dismissed before onFail() runs, so the caller never sees it still
                // on screen.
                close();
                mSdkCallback.onFail();
            }
        });

        TextView tv_confirm =  inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_confirm"));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local named dialog shadows the field inside onClick; the close() calls
                // below still act on the field, which holds the prompt.
                CertificationConfirmDialog dialog = new CertificationConfirmDialog();
                // Shown on the SDK's current activity rather than the context passed to
                // showDialog.
                dialog.showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        // Here the callback runs before close(), the reverse of the close button's
                        // order.
                        mSdkCallback.onSuccess();
                        close();
                    }

                    // Left empty; CertificationConfirmDialog only calls the no-argument
                    // onSuccess(), so this overload is never reached from it.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    // Forwards failure without closing the prompt, so the user could still retry
                    // or press close.
                    @Override
                    public void onFail() {
                        mSdkCallback.onFail();
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {

                    }
                });

            }
        });
    }


    /*关闭dialog*/
    public void close() {
        // Clearing the field lets close run safely again after a successful confirm has already
        // dismissed the prompt.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
