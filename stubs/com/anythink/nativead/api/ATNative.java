// Stand-in for the TopOn mediation SDK (com.anythink): a native ad loader and its cache of filled ads.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInMediation;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final LinkedList<ATAdInfo> cache = new LinkedList<>();
    private boolean loading;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The extra is ignored here, unlike the SDK, which passes local extras on to the ad request.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        loading = true;
        StandInMediation.load(placementId, "Native", "StandIn", new StandInMediation.LoadCallback() {
            @Override
            public void onLoaded(ATAdInfo info) {
                loading = false;
                cache.add(info);
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                if (listener != null) {
                    listener.onNativeAdLoadFail(error);
                }
            }
        });
    }

    /** Takes the oldest filled ad out of the cache; null when there is none. */
    public NativeAd getNativeAd() {
        return getNativeAd(null);
    }

    public NativeAd getNativeAd(String scenario) {
        ATAdInfo info = cache.poll();
        if (info == null) {
            return null;
        }
        info.setScenarioId(scenario);
        // Every ad gets the same fixed text here, unlike the SDK, whose content comes from the
        // network that filled it.
        return new NativeAd(context, info, new CustomNativeAd("Ad of " + placementId, "Sponsored", "Open"));
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, !cache.isEmpty(), cache.peek());
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return new ArrayList<>(cache);
    }
}
