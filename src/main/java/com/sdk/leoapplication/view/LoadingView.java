/*
 * A full-size overlay that pops a centered image in with scale and fade, then bounces it down
 * repeatedly. It swallows every touch. A 40-second CountDownTimer tells the OnDismissListener when
 * it runs out. Calling hideLoadingView, or detaching the view, cancels the timer and the
 * animation. Cancelling the animation starts a 300 ms shrink-and-fade, and when that ends the view
 * removes itself from a FrameLayout parent.
 */
package com.sdk.leoapplication.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;

/**
 *
 * loadingView
 */
public class LoadingView extends FrameLayout {
    /**
     * 宣告动画
     */
    private AnimatorSet animatorSet;
    /**
     * Timeout timer started in initLoadingView and nulled by hideLoadingView.
     */
    private CountDownTimer mLoadTimer;


    private OnDismissListener mDismissListener;
    /**
     * Everything is built and started here, so the timer and animation begin at construction, not
     * when the view is attached.
     */
    public LoadingView(@NonNull Context context, OnDismissListener dismissListener) {
        super(context);
        mDismissListener = dismissListener;

        initLoadingView();
    }



    /**
     * Returns this so the caller can add the view in one expression.
     */
    public FrameLayout initLoadingView() {
        //定时器关闭loading
        mLoadTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Only the listener is notified; the view itself stays until hideLoadingView or a
                // removal runs.
                if ( mDismissListener != null) {
                    mDismissListener.loadViewDismiss();
                }
            }
        };
        mLoadTimer.start();


        ImageView iv_msg = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        iv_msg.setLayoutParams(params);
        iv_msg.setScaleType(ImageView.ScaleType.CENTER);
        iv_msg.setImageResource(JJUtils.getDrawableResId(getContext(), "float_ball_game"));

        addView(iv_msg);
        //缩放动画（Animator()方法属性值包含：缩放x轴，缩放y轴）
        //控件从最小到最大变化
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_msg, "scaleX", 0, 1f);
        animator.setDuration(400);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(iv_msg, "scaleY", 0, 1f);
        animatory.setDuration(400);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_msg, "alpha", 0, 1f);
        objectAnimator.setDuration(400);
        // Drops from -100 px to 0 with a bounce, every 1000 ms, forever. Because of this the set
        // never ends on its own and only a cancel finishes it.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(iv_msg, "translationY", -100, 0);
        objectAnimator1.setInterpolator(new BounceInterpolator());
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator1.setDuration(1000);
        animatorSet = new AnimatorSet();
        // Scale X, scale Y and alpha run together for 400 ms, and the endless bounce starts after
        // them.
        animatorSet.play(animator).with(animatory).with(objectAnimator).before(objectAnimator1);
        animatorSet.start();
        // Added after start, but it still gets onAnimationCancel because the set is still running
        // when it is cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Reverses the entry effect in 300 ms: scale and alpha go from 1 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(iv_msg, "scaleX", 1f, 0);
                animator.setDuration(300);
                ObjectAnimator animatory = ObjectAnimator.ofFloat(iv_msg, "scaleY", 1f, 0);
                animatory.setDuration(300);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_msg, "alpha", 1f, 0);
                objectAnimator.setDuration(300);
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.play(animator).with(animatory).with(objectAnimator);
                animatorSet1.start();
                animatorSet1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // Detaches only from a FrameLayout parent; under any other parent the
                            // emptied view stays in place.
                            removeAllViews();
                            ViewParent parent = getParent();
                            if (parent != null) {
                                if (parent instanceof FrameLayout) {
                                    ((FrameLayout) (getParent())).removeView(LoadingView.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return this;
    }

    /**
     * 暂停动画
     */
    public void hideLoadingView() {
        LogUtil.d("隐藏loadView");
        if (animatorSet != null) {
            // Cancelling fires onAnimationCancel above, which plays the exit animation and then
            // removes the view.
            animatorSet.cancel();
        }
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
        }
        // Nulling both fields makes later calls, such as the one from onDetachedFromWindow after
        // self-removal, do nothing.
        animatorSet = null;
        mLoadTimer =null;
    }

    /**
     * 移除load界面
     */
    public void removeLoading() {
        // Removal itself happens through the exit animation started by the cancel.
        hideLoadingView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除时停止动画和定时器
        hideLoadingView();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without passing events to the children, so every touch is consumed here and
        // nothing below the overlay receives it.
        return true;
    }

    /**
     * Called only when the 40-second timer finishes.
     */
    public interface OnDismissListener {
        public void loadViewDismiss();
    }
}
