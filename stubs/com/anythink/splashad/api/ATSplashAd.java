// Stand-in for the TopOn mediation SDK (com.anythink): a splash ad. Shown in the given container with a
// Skip button; it is dismissed by Skip or when its 5 s run out. A load slower than the timeout fails.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;
import com.anythink.core.api.StandInMediation;

import java.util.Map;

public class ATSplashAd extends StandInAd<ATSplashExListener> {
    /**
     * A fixed 5 s display here, whereas in the SDK the showing network decides how long a splash
     * stays.
     */
    private static final long SHOW_MILLIS = 5000;
    private final int timeout;
    private Runnable dismiss;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashExListener listener, int timeout) {
        super(placementId, "Splash", requestInfo == null ? "StandIn" : requestInfo.getNetwork());
        this.listener = listener;
        this.timeout = timeout;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localExtra) {
        android.util.Log.i("anythink", "splash default config of " + placementId + ": none");
    }

    public void loadAd() {
        request(timeout);
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo info = take(null, container != null);
        if (info == null) {
            return;
        }
        final Runnable closed = event(CLOSED, info);
        final FrameLayout screen = StandInMediation.screen(activity, 0xFF3F51B5, "Ad", event(CLICKED, info), "Skip", new View.OnClickListener() {
            @Override
            public void onClick(View skip) {
                if (dismiss != null) {
                    dismiss.run();
                }
            }
        });
        dismiss = new Runnable() {
            @Override
            public void run() {
                StandInMediation.cancel(this);
                dismiss = null;
                container.removeView(screen);
                closed.run();
            }
        };
        container.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInMediation.post(event(SHOWN, info));
        StandInMediation.postDelayed(dismiss, SHOW_MILLIS);
    }

    public void onDestory() {
        if (dismiss != null) {
            StandInMediation.cancel(dismiss);
            dismiss = null;
        }
        listener = null;
    }

    @Override
    protected void loaded(ATSplashExListener listener) {
        listener.onAdLoaded();
    }

    @Override
    protected void failed(ATSplashExListener listener, AdError error) {
        listener.onNoAdError(error);
    }

    @Override
    protected void notShown(ATSplashExListener listener, AdError error) {
        listener.onNoAdError(error);
    }

    @Override
    protected void shown(ATSplashExListener listener, ATAdInfo info) {
        listener.onAdShow(info);
    }

    @Override
    protected void clicked(ATSplashExListener listener, ATAdInfo info) {
        listener.onAdClick(info);
    }

    @Override
    protected void closed(ATSplashExListener listener, ATAdInfo info) {
        // The splash eye ad is always null here, whereas the SDK passes one from networks that
        // offer it.
        listener.onAdDismiss(info, null);
    }
}
