// Stand-in for the TopOn mediation SDK (com.anythink): the stand-in's own ad server and screen, shared by its ad classes.
// It fills every request with a non-empty placement id once ATSDK.init has run, on the main looper.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInMediation {

    public interface LoadCallback {
        void onLoaded(ATAdInfo info);

        void onFailed(AdError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInMediation() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** The information of an ad for the placement, e.g. to report a failed show. */
    public static ATAdInfo info(String placementId, String format, String network) {
        return new ATAdInfo(placementId, format, network);
    }

    /** Answers on the main looper: an ad for the placement, or why there is none. */
    public static void load(final String placementId, final String format, final String network, final LoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    callback.onFailed(new AdError("3001", "placement id is empty", "request of " + format + " without a placement id"));
                } else if (!ATSDK.isInited()) {
                    callback.onFailed(new AdError("3002", "SDK not initialized", "ATSDK.init was not called before loading " + placementId));
                } else {
                    callback.onLoaded(new ATAdInfo(placementId, format, network));
                }
            }
        });
    }

    /**
     * Puts a full-screen ad over the activity: a click on it reports a click, its Close button
     * removes it and reports the close.
     */
    public static void showFullScreen(Activity activity, String title, Runnable onClick, final Runnable onClose) {
        activity.addContentView(screen(activity, 0xEE202020, title, onClick, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View close) {
                View screen = (View) close.getParent();
                ((ViewGroup) screen.getParent()).removeView(screen);
                onClose.run();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** An ad's screen in the colour: its title, whose click runs onClick, and a button at the top end. */
    public static FrameLayout screen(Context context, int color, String title, final Runnable onClick, String button,
                                     View.OnClickListener onButton) {
        FrameLayout screen = new FrameLayout(context);
        screen.setBackgroundColor(color);
        TextView body = new TextView(context);
        body.setText(title);
        body.setTextColor(0xFFFFFFFF);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        screen.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText(button);
        close.setOnClickListener(onButton);
        screen.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return screen;
    }
}
