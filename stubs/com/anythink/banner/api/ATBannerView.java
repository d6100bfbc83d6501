// Stand-in for the TopOn mediation SDK (com.anythink): a banner view. loadAd fills it with the ad (click
// reports a click) and a Close button that empties it and reports the close.
package com.anythink.banner.api;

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
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private String scenario;
    private ATBannerExListener listener;
    private Map<String, Object> localExtra;
    private ATAdInfo shown;
    private boolean loading;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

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
        TextView body = new TextView(getContext());
        body.setText("Ad");
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(0xFFFFE082);
        body.setTextColor(0xFF202020);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked(info);
                }
            }
        });
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button close = new Button(getContext());
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                shown = null;
                if (listener != null) {
                    listener.onBannerClose(info);
                }
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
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
