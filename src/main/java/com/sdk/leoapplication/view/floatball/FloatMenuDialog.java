/*
 * Shows the float-ball menu as a dialog pinned to the top-left or top-right edge, depending on
 * whether positionX is 0, with the matching ball icon visible. onCreate sets the layout, finds the
 * views through initData and then places the window. Clicks on the ball icon, user or account
 * entries dismiss the dialog and report to the FloatMenuCallback, and the first touch outside the
 * window also reports clickImg.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.callback.FloatMenuCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

public class FloatMenuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout userfloat;
    private LinearLayout account;
    private int positionX;
    private int positionY;
    /**
     * One-shot guard for the outside-touch report. Only the constructors set it to true, so each
     * dialog reports at most one outside touch.
     */
    private boolean isOutOfBound = true;
    private FloatMenuCallback callback;
    private RedImage floatIconLeft;
    private RedImage floatIconRight;
    private RedImage userImg;


    public void setFloatMenuCallback(FloatMenuCallback callback) {
        this.callback = callback;
    }

    public FloatMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public FloatMenuDialog(@NonNull Context context, int positionX, int positionY) {
        // Any positionX other than 0 places the menu on the right.
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        this.mContext = context;
        this.positionX = positionX;
        this.positionY = positionY;
        this.isOutOfBound = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initData, which looks up its children by name.
        setContentView(ResourcesUtil.getLayoutId(mContext, "float_item"));
        initData();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // x is always 0 and is measured from whichever side the gravity below picks, so the menu
        // sits flush against that edge at the ball's height.
        attributes.x = 0;
        attributes.y = positionY;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //去除阴影问题
        attributes.dimAmount = 0.0f;
        //设置窗口
        window.setAttributes(attributes);
        if (positionX == 0) {
            //设置Gravity
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            floatIconLeft.setVisibility(View.VISIBLE);
            floatIconRight.setVisibility(View.GONE);
        } else {
            //设置Gravity
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            floatIconLeft.setVisibility(View.GONE);
            floatIconRight.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        floatIconLeft = findViewById(ResourcesUtil.getViewId(mContext, "floatIconLeft"));
        floatIconRight = findViewById(ResourcesUtil.getViewId(mContext, "floatIconRight"));
        userImg = findViewById(ResourcesUtil.getViewId(mContext, "userImg"));
        userfloat = findViewById(ResourcesUtil.getViewId(mContext, "userfloat"));
        account = findViewById(ResourcesUtil.getViewId(mContext, "account"));
        floatIconLeft.setOnClickListener(this);
        floatIconRight.setOnClickListener(this);
        account.setOnClickListener(this);
        userfloat.setOnClickListener(this);
    }


    /**
     * Only turns the dots on; passing false changes nothing. Before onCreate, userImg is still
     * null, so the call has no effect.
     */
    public void setRedImgShow(boolean redImgShow) {
        // 控制图标小红点显示
        if (redImgShow && userImg != null) {
            floatIconRight.setRedImgShow(true);
            floatIconLeft.setRedImgShow(true);
            userImg.setRedImgShow(true);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // One outside touch sends several events; the flag lets only the first one call clickImg.
        // Every event still goes to the dialog's own handling.
        if (isOutOfBounds(getContext(), event)&&isOutOfBound) {
            isOutOfBound = false;    //一次点击有多个事件传来   下面只需要调用一次
            Log.i("sdkdev", "点击dialog框外");
            if (callback!=null){
                callback.clickImg();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the dialog window, with the window touch slop as a margin. With
     * a 300 px wide window and a 16 px slop, x = 310 counts as inside and x = 317 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View view) {

        // View ids are looked up by name on each click. Each branch dismisses before calling back,
        // and nothing is reported when no callback is set.
        if (view.getId()== ResourcesUtil.getViewId(mContext, "floatIconLeft")|| view.getId()== ResourcesUtil.getViewId(mContext, "floatIconRight")) {
            dismiss();
            if (callback!=null){
                callback.clickImg();
            }
        } else  if (view.getId()== ResourcesUtil.getViewId(mContext, "userfloat")) {
            dismiss();
            if (callback!=null){
                callback.clickUser();
            }
        } else  if (view.getId()== ResourcesUtil.getViewId(mContext, "account")) {
            dismiss();
            if (callback!=null){
                callback.clickAccount();
            }
        }
    }
}
