/*
 * Shows a centred dialog that asks for a real name and an ID number and submits them with the
 * user's SDK token to the authenticationByGov endpoint. When the server returns state "1", the
 * returned name and ID are stored in the shared UserInfo, the dialog closes and the callback gets
 * onSuccess(). Any other outcome only shows a toast and leaves the form open. Each showDialog call
 * replaces the stored context, callback, view and dialog. close() dismisses the dialog and clears
 * the field, so a second call does nothing.
 */
package com.sdk.leoapplication.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificationConfirmDialog {

    private Context mContext;
    private Dialog dialog;
    private View inflate;

    /**
     * Told only of success; no path in this class reports failure to it.
     */
    private SdkCallback mSdkCallback;


    /*显示实名认证对话框*/
    public void showDialog(Context context,SdkCallback callback) {

        mSdkCallback = callback;
        mContext = context;
        // Inflated with no parent, so the dialog window's layout params, set below, decide the
        // size.
        inflate =  LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "realname_confirm_dialog"), null);

        //创建对话框
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        // Only outside taps are blocked; the back key can still cancel the dialog, and then no
        // callback is invoked.
        dialog.setCanceledOnTouchOutside(false); // 设置点击外面不可以取消



        dialog.setContentView(inflate); // 设置布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        dialog.create(); //创建
        dialog.show(); //显示

        // View ids are resolved against the Application rather than mContext, and the views are
        // found in the inflated root, which is now the dialog's content view.
        EditText et_realName = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_realname"));
        EditText idNumber =  inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_idno"));

        TextView tv_cancel =  inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_cancel"));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               close();
            }
        });

        TextView tv_submit =  inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"tv_submit"));
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String realName = et_realName.getText().toString().trim();
                String idNo = idNumber.getText().toString().trim();

                // Inputs are trimmed first, so whitespace-only entries such as "  " become "" and
                // are rejected here with no request sent.
                if(TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNo)){
                    Toast toast= Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                    toast.setText("姓名以及证件号码不能为空，请重新输入");
                    toast.show();
                    return;
                }

                // This same UserInfo object is updated in onResponse and saved back, so the change
                // reaches SDK without a second lookup.
                UserInfo userInfo  = SDK.getInstance().getUserInfo();
                SdkManager sdkManager  = SdkManager.getInstance();
                // The request runs asynchronously; with Retrofit's default Android executor,
                // onResponse and onFailure run on the main thread, so toasts and close() can be
                // called directly.
                RetrofitClient.getInstance("https://sdk.gamesdk.example/").create(Apis.class)
                        .authenticationByGov(userInfo.getSdkToken(),realName,idNo,sdkManager.getPublicParams())
                        .enqueue(new Callback<ResponseBody>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                // Retrofit leaves body() null for non-2xx responses; that case
                                // returns silently, with no toast, and the form stays open.
                                ResponseBody body = response.body();
                                if (body == null) {
                                    return;
                                }

                                try {
                                    // ResponseBody.string() reads the stream once and closes it;
                                    // an IOException here lands in the catch below.
                                    String result = body.string();
                                    JSONObject obj = new JSONObject(result);
                                    // optString yields "" when "state" is missing, so the
                                    // emptiness check below then skips both branches and nothing
                                    // is shown.
                                    String state = obj.optString("state");
                                    LogUtil.d("autoRegister:"+state);

                                    if (!TextUtils.isEmpty(state)) {

                                        // Only the exact string "1" counts as success; for example
                                        // {"state":"0","message":"..."} shows that message and
                                        // keeps the form open.
                                        if (state.equals("1")) {

                                            // If "data" is missing, getJSONObject throws. The
                                            // catch below tells the user and keeps the form open
                                            // for another try; the callback is not reached.
                                            JSONObject data = obj.getJSONObject("data");
                                            String trueName    = data.optString("truename");
                                            // This local shadows the idNo typed in the form, so
                                            // UserInfo stores the server's "idno" value rather
                                            // than the user's input.
                                            String idNo        = data.optString("idno");
                                            String msg         = data.optString("msg");
                                            Toast toast= Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                            toast.setText(msg);
                                            toast.show();

                                            userInfo.setIdNo(idNo);
                                            userInfo.setTrueName(trueName);

                                            SDK.getInstance().setUserInfo(userInfo);

                                            // Closing before the callback means the caller sees
                                            // this dialog already dismissed;
                                            // CertificationTipDialog then closes its own prompt in
                                            // response.
                                            close();
                                            mSdkCallback.onSuccess();



                                        } else {
                                            // Failure text comes from the top-level "message" key,
                                            // while success text comes from "msg" inside "data";
                                            // an absent or empty message shows nothing.
                                            String message = obj.optString("message");
                                            if (!TextUtils.isEmpty(message))
                                                if (message != null) {
                                                    Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                                    toast.setText(message);
                                                    toast.show();
                                                }
                                        }


                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                    toast.setText("实名认证失败，请重试");
                                    toast.show();
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // The user is told and the form stays open for another try; this
                                // class never calls mSdkCallback.onFail.
                                LogUtil.d("onFailure" + t.toString());
                                Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                toast.setText("实名认证失败，请重试");
                                toast.show();
                            }
                        });

            }
        });

    }

    /*关闭dialog*/
    public void close() {
        // The null check makes close safe to call before showDialog or twice in a row.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
