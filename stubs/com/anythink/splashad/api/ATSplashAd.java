// Stand-in for the TopOn mediation SDK (com.anythink): a splash ad. Shown in the given container with a
// Skip button; it is dismissed by Skip or when its 5 s run out. A load slower than the timeout fails.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private final String placementId;
    private final String network;
    private final int timeout;
    private ATSplashExListener listener;
    private Map<String, Object> localExtra;
    private ATAdInfo ready;
    private boolean loading;
    private Runnable dismiss;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashExListener listener, int timeout) {
        this.placementId = placementId;
        this.network = requestInfo == null ? "StandIn" : requestInfo.getNetwork();
        this.listener = listener;
        this.timeout = timeout;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localExtra) {
        android.util.Log.i("anythink", "splash default config of " + placementId + ": none");
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        final Runnable timedOut = new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onNoAdError(new AdError("2001", "load timeout", "no answer in " + timeout + " ms"));
                }
            }
        };
        StandInMediation.postDelayed(timedOut, timeout);
        StandInMediation.load(placementId, "Splash", network, new StandInMediation.LoadCallback() {
            @Override
            public void onLoaded(ATAdInfo info) {
                StandInMediation.cancel(timedOut);
                loading = false;
                ready = info;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                StandInMediation.cancel(timedOut);
                loading = false;
                if (listener != null) {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready != null, ready);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> list = new ArrayList<>();
        if (ready != null) {
            list.add(ready);
        }
        return list;
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo info = ready;
        if (info == null || container == null) {
            StandInMediation.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNoAdError(new AdError("4001", "no ad is ready", "load before show, into a container"));
                    }
                }
            });
            return;
        }
        ready = null;
        final FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(0xFF3F51B5);
        TextView body = new TextView(activity);
        body.setText("Ad");
        body.setTextColor(0xFFFFFFFF);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(info);
                }
            }
        });
        screen.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button skip = new Button(activity);
        skip.setText("Skip");
        screen.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dismiss = new Runnable() {
            @Override
            public void run() {
                StandInMediation.cancel(this);
                dismiss = null;
                container.removeView(screen);
                if (listener != null) {
                    listener.onAdDismiss(info, null);
                }
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss != null) {
                    dismiss.run();
                }
            }
        });
        container.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInMediation.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(info);
                }
            }
        });
        StandInMediation.postDelayed(dismiss, SHOW_MILLIS);
    }

    public void onDestory() {
        if (dismiss != null) {
            StandInMediation.cancel(dismiss);
            dismiss = null;
        }
        listener = null;
    }
}
