/*
 * Builds the card dialog from named layout, view and style resources and shows the price text. The
 * buy button needs the role SDK holds; without one it shows a toast and leaves the dialog open.
 * With a role it fills a PayParam from the card constants and that role and stores it on SDK. It
 * then closes this dialog and opens PayDialog with the same callback.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * Offers the platform-coin year card (opened by the user-centre page). Buying it opens the pay
 * dialog for product CARD_PRODUCT_ID, which the pay dialog does not let be paid with platform
 * coins; the callback's onSuccess comes once that order is paid.
 */
public class ShowBuyCardDialog {
    static final String CARD_PRODUCT_ID = "999999";
    private static final String CARD_NAME = "平台币年卡";
    /**
     * Concatenated as a float, so the label reads 平台币年卡：30.0元.
     */
    private static final float CARD_PRICE = 30f;
    /**
     * The dialog now showing, or null after close.
     */
    private Dialog dialog;

    public void showDialog(final Activity activity, final SdkCallback callback) {
        View view = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "show_buy_card_dialog"), null);
        ((TextView) view.findViewById(ResourcesUtil.getViewId(activity, "tv_card_desc")))
                .setText(CARD_NAME + "：" + CARD_PRICE + "元");
        dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        dialog.setContentView(view);
        view.findViewById(ResourcesUtil.getViewId(activity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(ResourcesUtil.getViewId(activity, "tv_buy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleParam role = SDK.getInstance().getRoleParam();
                if (role == null) {
                    Toast.makeText(activity, "请先进入游戏", Toast.LENGTH_SHORT).show();
                    return;
                }
                PayParam payParam = new PayParam();
                // The order number is card followed by the current millisecond clock.
                payParam.setCpBill("card" + System.currentTimeMillis());
                payParam.setProductId(CARD_PRODUCT_ID);
                payParam.setProductName(CARD_NAME);
                payParam.setProductDesc(CARD_NAME);
                payParam.setPrice(CARD_PRICE);
                payParam.setRoleId(role.getRoleId());
                payParam.setRoleName(role.getRoleName());
                payParam.setServerId(role.getServerId());
                payParam.setServerName(role.getServerName());
                payParam.setExtension("");
                // The order is stored on SDK before PayDialog opens; PayDialog's constructor takes
                // only the activity and callback.
                SDK.getInstance().setPayParam(payParam);
                // This dialog closes first, so only the pay dialog stays on screen.
                close();
                new PayDialog(activity, callback).show();
            }
        });
        dialog.show();
    }

    public void close() {
        // Clearing the field makes a second close do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
