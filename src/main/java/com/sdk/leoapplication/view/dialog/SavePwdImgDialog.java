/*
 * Fills the two labels from the constructor's name and password. The save button renders the
 * content view into a bitmap, writes it as a PNG, and shows a toast with the path or the failure.
 * It then dismisses and calls onSuccess whether or not the file was written. Layout, style and
 * view ids are looked up by name through ResourcesUtil.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a new guest account's name and password; its button saves them as a picture (PNG in the
 * app's pictures folder), closes and calls the callback's onSuccess, which logs the guest in. It
 * cannot be cancelled, so the guest always passes its button.
 */
public class SavePwdImgDialog extends Dialog {
    private final Activity mActivity;
    private final String mUserName;
    private final String mPassword;
    private final SdkCallback mSdkCallback;

    public SavePwdImgDialog(Activity activity, String userName, String password, SdkCallback callback) {
        super(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        mActivity = activity;
        mUserName = userName;
        mPassword = password;
        mSdkCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mActivity, "save_pwd_img_dialog"));
        setCancelable(false);
        ((TextView) findViewById(ResourcesUtil.getViewId(mActivity, "tv_account"))).setText("账号：" + mUserName);
        ((TextView) findViewById(ResourcesUtil.getViewId(mActivity, "tv_password"))).setText("密码：" + mPassword);
        findViewById(ResourcesUtil.getViewId(mActivity, "tv_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = saveImage(findViewById(ResourcesUtil.getViewId(mActivity, "save_pwd_content")));
                Toast.makeText(mActivity, file != null ? "账号密码已保存至" + file.getAbsolutePath()
                        : "图片保存失败，请牢记账号密码", Toast.LENGTH_SHORT).show();
                dismiss();
                // onSuccess runs after dismiss even when saving failed; in that case the failure
                // toast asks the user to remember the details.
                mSdkCallback.onSuccess();
            }
        });
    }

    private File saveImage(View view) {
        // A view not laid out yet has zero size; measuring it unspecified and laying it out at its
        // measured size gives the bitmap real dimensions.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each side is kept at least 1 because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getExternalFilesDir gives null when shared storage is unavailable; the internal files
        // folder is used then.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mActivity.getFilesDir();
        }
        // The user name is in the file name, so saving again for the same account overwrites the
        // earlier picture.
        File file = new File(dir, "account_" + mUserName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            LogUtil.d("SavePwdImgDialog: not saved " + e);
            return null;
        }
    }
}
