/*
 * Shows a consent dialog that cannot be cancelled and whose text holds two blue tappable titles,
 * each opening an AuthDialog for the privacy policy or the user agreement. The confirm button
 * sends onSuccess with a message and dismisses the dialog. The cancel button sends onFail but
 * leaves the dialog open. Both buttons get rounded filled backgrounds drawn in code, red for
 * cancel and green for confirm.
 */
package com.sdk.leoapplication.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog extends Dialog {
    private Context mContext;
    private TextView titleTv;
    private TextView confirmTV;
    private TextView cancelTV;
    /**
     * Gets onSuccess once from confirm; onFail can fire on each cancel tap because cancel never
     * closes the dialog.
     */
    private SdkCallback sdkCallback;

    public PermissionDialog(Context context, SdkCallback sdkCallback) {
        super(context);
        mContext=context;
        this.sdkCallback=sdkCallback;
    }
    @Override
    protected void onCreate(Bundle in) {
        super.onCreate(in);
        setContentView(ResourcesUtil.getLayoutId(mContext, "dialog_permission"));
        // The back key cannot close the dialog, so only the two buttons settle the outcome.
        setCancelable(false);
        titleTv=findViewById(ResourcesUtil.getViewId(mContext,  "title_tv"));
        SpannableString s1 = new SpannableString("为了更好地保障用户合法权益，结合最新监管要求，我们更新");
        SpannableString s2 = new SpannableString("，特向您说明如下：");
        // s2 and s3 are painted black; s1 carries no span and takes the TextView's own text color.
        s2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), 0, "，特向您说明如下：".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString s3 = new SpannableString("和");
        s3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), 0, "和".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString privacyLink = new SpannableString("《隐私政策》");
        privacyLink.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The click range runs from indexOf("《")+1 = 1 to lastIndexOf("》") = 5, covering indices 1
        // to 4, the four title characters, so the brackets show blue but do not respond to taps.
        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                new AuthDialog(mContext,"privacy").show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super skips the default link styling, so the underline is off and
                // the color comes only from the ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, "《隐私政策》".indexOf("《") + 1, "《隐私政策》".lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString agreementLink = new SpannableString("《用户协议》");
        agreementLink.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, "《用户协议》".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // "user" is not "privacy", so AuthDialog loads the agreement page.
                new AuthDialog(mContext,"user").show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, "《用户协议》".indexOf("《") + 1, "《用户协议》".lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Joins the pieces as intro text, privacy link, "和", agreement link, closing text; the
        // spans travel with each piece.
        titleTv.setText(TextUtils.concat(s1,privacyLink,s3,agreementLink, s2));
        confirmTV=findViewById(ResourcesUtil.getViewId(mContext,  "confirm"));
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("msg","授权成功");
                    sdkCallback.onSuccess(jsonObject);
                    // Dismisses only after the callback returns; if put throws, neither the
                    // callback nor the dismiss happens.
                    PermissionDialog.this.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cancelTV=findViewById(ResourcesUtil.getViewId(mContext,  "cancel"));
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("msg","取消授权");
                    // The dialog is not dismissed here, so it stays on screen after a cancel.
                    sdkCallback.onFail(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Eight radii are x/y pairs for the four corners, 30 px each; null inset and inner radii
        // give a solid filled rounded rectangle.
        ShapeDrawable btDraw = new ShapeDrawable(new RoundRectShape(
                new float[] { 30, 30, 30, 30, 30, 30, 30, 30 }, null, null));
        btDraw.getPaint().setColor(Color.parseColor("#ec3447"));
        cancelTV.setBackgroundDrawable(btDraw);
        ShapeDrawable btDraw1 = new ShapeDrawable(new RoundRectShape(
                new float[] { 30, 30, 30, 30, 30, 30, 30, 30 }, null, null));
        btDraw1.getPaint().setColor(Color.parseColor("#22cf47"));
        confirmTV.setBackgroundDrawable(btDraw1);
    }
}
