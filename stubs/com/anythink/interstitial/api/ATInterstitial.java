// Stand-in for the TopOn mediation SDK (com.anythink): an interstitial. Shown over the activity until its
// Close button; with the local extra is_use_rewarded_video_as_interstitial it plays as a video.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATInterstitial {
    private static final String FORMAT = "Interstitial";
    private final String placementId;
    private ATInterstitialExListener listener;
    private Map<String, Object> localExtra;
    private ATAdInfo ready;
    private boolean loading;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        StandInMediation.load(placementId, FORMAT, "StandIn", new StandInMediation.LoadCallback() {
            @Override
            public void onLoaded(ATAdInfo info) {
                loading = false;
                ready = info;
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public void load(Context context) {
        load();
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

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String scenario) {
        final ATAdInfo info = ready;
        if (info == null) {
            StandInMediation.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialAdVideoError(new AdError("4001", "no ad is ready", "load before show"));
                    }
                }
            });
            return;
        }
        ready = null;
        info.setScenarioId(scenario);
        final boolean video = localExtra != null && Boolean.TRUE.equals(localExtra.get("is_use_rewarded_video_as_interstitial"));
        StandInMediation.showFullScreen(activity, "Interstitial", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }
        });
        StandInMediation.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                    if (video) {
                        listener.onInterstitialAdVideoStart(info);
                        listener.onInterstitialAdVideoEnd(info);
                    }
                }
            }
        });
    }
}
