/*
 * Shows a draggable floating ball in its own window above the SDK activity, and opens
 * FloatBallDialog when the ball is tapped. show() builds the ImageView and window params, adds the
 * view and starts a 2-second idle timer. Touches drag the ball, and on release a ValueAnimator
 * snaps it to the nearer side edge, after which the timer runs again. When the timer ends, the
 * ball slides half off that edge and turns half transparent, optionally with a red-packet overlay,
 * and the next touch down undoes this. IS_SHOW, isClick and mShowRedPacket are static, so every
 * instance shares them.
 */
package com.sdk.leoapplication.view.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FloatBallView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two taps that isFastClick lets through.
     */
    final private long FAST_CLICK_DELAY_TIME = 1500;
    private long lastClickTime;
    /**
     * Set from a tap until the menu dialog is dismissed or the loading toast is shown, so a second
     * tap can't open a second dialog.
     */
    private static boolean isClick;
    /**
     * Duration in milliseconds of the snap-to-edge animation.
     */
    private static final int STEP_TIME = 200;
    /**
     * True between a completed show() and hide(). Each of those returns early when the state
     * already matches, so repeated calls don't add or remove the view twice.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();
    private static FloatBallView instance;

    private boolean animating;
    private Context mContext;
    private int defaultResourceId;
    private int leftResourceId;
    private int rightResourceId;
    /**
     * Raw screen coordinates of the last touch down, used as the base for drag deltas and for the
     * tap test.
     */
    private float downX;
    private float downY;
    /**
     * Window position at touch down; handleMove adds the finger's movement to these.
     */
    private int positionX;
    private int positionY;
    private int screenWidth;
    private int screenHeight;
    private int defaultSlop;

    private ValueAnimator animator;
    private ImageView imageView;
    private CountDownTimer countDownTimer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * When true, the half-hidden ball shows the red-packet overlay; onClick clears it once the
     * dialog opens.
     */
    private static Boolean mShowRedPacket = false;

    public static Boolean getShowRedPacket() {
        return mShowRedPacket;
    }

    public static void setShowRedPacket(Boolean mShowRedPacket) {
        FloatBallView.mShowRedPacket = mShowRedPacket;
    }

    /**
     * Lazy singleton: the first caller's context is kept in mContext, and contexts passed on later
     * calls are ignored.
     */
    public static FloatBallView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatBallView(context);
        }
        return instance;
    }

    public FloatBallView(Context context) {
        this.mContext = context;
    }

    /**
     * Creates a fresh ImageView and fresh window params on each call, so screen size and touch
     * slop are re-read whenever show() runs. The window is never focusable, so key input stays
     * with the activity. FLAG_NOT_TOUCH_MODAL passes touches outside the ball on to the windows
     * behind it.
     */
    public void buildFloatView(Context context) {
        defaultResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");
        leftResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");
        rightResourceId = ResourcesUtil.getDrawableId(context, "float_ball_game");

        imageView = new ImageView(context);
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // Square 70 dp ball. At a density of 3 this is 210 px, which also sets the half-hide
        // offset later.
        int ballSize = DisplayUtil.dp2px(context, 70);
        layoutParams.width = ballSize;
        layoutParams.height = ballSize;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        int[] screenSize = DisplayUtil.getScreenSize(context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void show() {
        if (IS_SHOW.get()) {
            return;
        }
        // Needs the SDK's current activity. The view is rebuilt here, so a ball removed by hide()
        // or onDestroy() can be shown again.
        buildFloatView(SDK.getInstance().getActivity());
        layoutParams.x = 0;
        // Starts on the left edge a quarter of the way down; on a screen 2400 px tall that is y =
        // 600.
        layoutParams.y = screenHeight / 4;
        imageView.setImageResource(this.defaultResourceId);
        windowManager.addView(imageView, layoutParams);
        IS_SHOW.set(true);
        // Starts the idle countdown right away, so an untouched ball half-hides after 2 seconds.
        startHide();
    }

    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }
        // Stops the snap animator and the idle timer first, so neither one moves or slides a view
        // that is about to be removed.
        release();
        windowManager.removeView(imageView);
        IS_SHOW.set(false);
    }


    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // While the click rotation plays, touches return false and go unhandled, so the ball can't
        // be dragged mid-spin.
        if (animating) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the snap and the idle timer. It also restores the opaque,
                // unshifted ball, undoing the half-hidden state set by slideHalfOff.
                release();
                imageView.setImageResource(defaultResourceId);
                imageView.setAlpha(1.0f);
                downX = ev.getRawX();
                downY = ev.getRawY();
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                handleUp(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev.getRawX(), ev.getRawY());
                break;
        }
        // Returning true consumes every touch, so the view's own click detection never runs; taps
        // reach onClick only through performClick in handleUp.
        return true;
    }

    private void handleMove(float rawX, float rawY) {
        // Example: touch down at rawX 300 with the ball at x 0, then a move to rawX 450, gives x =
        // 150 before clamping.
        layoutParams.x = (int) (positionX + (rawX - downX));
        layoutParams.y = (int) (positionY + (rawY - downY));

        // Clamping keeps the whole ball on screen: on a 1080 px wide screen with a 210 px ball, x
        // stays between 0 and 870.
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - layoutParams.width) {
            layoutParams.x = screenWidth - layoutParams.width;
        }

        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight - layoutParams.height) {
            layoutParams.y = screenHeight - layoutParams.height;
        }
        updateView();
    }

    private void handleUp(float rawX, float rawY) {
        // A tap is a release within defaultSlop of the down point on both axes. The snap below
        // still runs after the click.
        if (Math.abs(rawX - downX) < defaultSlop && Math.abs(rawY - downY) < defaultSlop) {
            imageView.performClick();
        }
        // Compares the ball's left edge with the middle of the screen: on a 1080 px screen with a
        // 210 px ball, x = 500 snaps to 0 and x = 600 snaps to 870.
        int centerX = screenWidth >>> 1;
        final int toX = layoutParams.x > centerX ? (screenWidth - layoutParams.width) : 0;
        // The animator is built once with its listeners and reused; later releases only reset its
        // start and end values.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, toX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    updateView();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    // Each finished snap restarts the idle timer, so the ball half-hides 2 seconds
                    // after it settles.
                    startHide();
                }
            });
            animator.setDuration(STEP_TIME);
        } else {
            animator.setIntValues(layoutParams.x, toX);
        }
        animator.start();
    }

    /**
     * The timer is created once and restarted with start(). Its ticks do nothing; only onFinish
     * matters.
     */
    private void startHide() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Slides half the ball's width past the edge it rests on: a 210 px ball at x 0
                    // moves to translationX -105, and one on the right edge to +105. Any x other
                    // than 0 counts as the right edge.
                    final int offset = layoutParams.width >>> 1;
                    final int toX = layoutParams.x == 0 ? -offset : offset;
                    slideHalfOff(toX);
                }
            };
        }
        countDownTimer.start();
    }


    /**
     * Stacks red_packet_pic over the ball image, with insets in pixels. A negative offset moves the
     * overlay 18 px right and up, toward the half still on screen; otherwise it moves 18 px left
     * and up.
     */
    public LayerDrawable getRedPacketDrawable(int offset) {
        // Both bitmaps are loaded and wrapped in new drawables on every call. The casts require
        // both resources to be bitmap drawables.
        Bitmap b1 = ((BitmapDrawable) mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "float_ball_game"))).getBitmap();
        Bitmap b2 = ((BitmapDrawable) mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "red_packet_pic"))).getBitmap();
        Drawable[] ds = new Drawable[2];
        ds[0] = new BitmapDrawable(b1);
        ds[1] = new BitmapDrawable(b2);
        LayerDrawable ld = new LayerDrawable(ds);
        if (offset < 0) {
            ld.setLayerInset(0, 0, 0, 0, 0);
            ld.setLayerInset(1, 18, -18, -18, 18);
        } else {
            ld.setLayerInset(0, 0, 0, 0, 0);
            ld.setLayerInset(1, -18, -18, 18, 18);
        }
        return ld;
    }


    private void slideHalfOff(final int offset) {
        // Moves only the drawn image through translationX while the window stays put, so the
        // touch-down handler can undo it by resetting the translation to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, offset);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The image swap and the half alpha happen only once the slide ends. The sign of
                // offset picks the side-specific image or overlay layout.
                if (getShowRedPacket()) {
                    LayerDrawable ld = getRedPacketDrawable(offset);
                    imageView.setImageDrawable(ld);
                } else {
                    imageView.setImageResource(offset < 0 ? leftResourceId : rightResourceId);
                }
                imageView.setAlpha(0.5f);
            }
        });
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    private void updateView() {
        // Skips the update once the ball has been removed, since the window manager only updates
        // views it currently holds.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, layoutParams);
    }

    @Override
    public void onClick(final View v) {
        // Checked first, so even a rejected tap moves lastClickTime. After a long pause, taps at
        // 0, 1000 and 2000 ms pass, fail and fail, because each one is measured from the tap
        // before it.
        if (isFastClick()) {
            return;
        }
        if (isClick) {
            return;
        }
        setClick(true);
        // For the 450 ms rotation (two full turns back to 0), animating blocks touches and
        // setClickable(false) blocks clicks.
        animating = true;
        v.setClickable(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 720, 0);
        objectAnimator.setDuration(450);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                v.setClickable(true);
                // The ball is hidden while the dialog is up. The dismiss callback's onSuccess
                // makes it visible again, clears isClick, and removes the ball if the SDK logout
                // flag is set.
                v.setVisibility(View.GONE);
                FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "");
                floatBallDialog.setOnDismissListener(new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject jSONObject) {
                    }

                    @Override
                    public void onSuccess() {
                        v.setVisibility(View.VISIBLE);
                        setClick(false);
                        if (SDK.getInstance().isSdkLogoutFlag()) {
                            hide();
                        }
                    }

                    @Override
                    public void onFail(JSONObject jSONObject) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
                // Without role data the dialog is built but not shown. A toast asks the player to
                // wait, and the ball and the tap guard are restored at once.
                if (SDK.getInstance().getRoleParam() == null) {
                    Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                    toast.setText("数据正在加载中，请稍后再尝试");
                    toast.show();
                    v.setVisibility(View.VISIBLE);
                    setClick(false);
                } else {
                    floatBallDialog.show();
                    // Opening the dialog clears the red-packet flag, so the next half-hide shows
                    // the plain image.
                    setShowRedPacket(false);
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * Cancelling a running ValueAnimator also fires its end listener, which calls startHide. The
     * timer is cancelled after the animator so that this restart is stopped as well.
     */
    private void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Removes the window and drops the view, but the shared instance stays. A later show() builds
     * a new view through buildFloatView.
     */
    public void onDestroy() {
        hide();
        imageView = null;
    }

    public static void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Records the current time on every call, pass or fail, and returns true when that time is
     * within 1.5 s of the previous call.
     */
    public boolean isFastClick() {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        flag = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return flag;
    }
}
