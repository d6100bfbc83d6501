// Stand-in for the TopOn mediation SDK (com.anythink): a banner view. loadAd fills it with the ad's screen
// (StandInMediation.screen: a click reports a click, its Close button empties the view and reports the close).
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private String scenario;
    private ATBannerExListener listener;
    private ATAdInfo shown;
    private boolean loading;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Ignored here; the SDK hands these extras to the ad networks.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Never refreshes on its own, so the two auto-refresh callbacks never come, unlike the SDK's
     * refreshing banners.
     */
    public void loadAd() {
        loading = true;
        StandInMediation.load(placementId, "Banner", "StandIn", new StandInMediation.LoadCallback() {
            @Override
            public void onLoaded(final ATAdInfo info) {
                loading = false;
                info.setScenarioId(scenario);
                fill(info);
                if (listener != null) {
                    listener.onBannerLoaded();
                    // Sent right after loading, on screen or not; the SDK reports a show once the
                    // banner is displayed.
                    listener.onBannerShow(info);
                }
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }

    private void fill(final ATAdInfo info) {
        removeAllViews();
        shown = info;
        addView(StandInMediation.screen(getContext(), 0xFF00796B, "Ad", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerClicked(info);
                }
            }
        }, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                shown = null;
                if (listener != null) {
                    listener.onBannerClose(info);
                }
            }
        }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, shown != null, shown);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> list = new ArrayList<>();
        if (shown != null) {
            list.add(shown);
        }
        return list;
    }

    public void destroy() {
        removeAllViews();
        shown = null;
        listener = null;
    }
}
