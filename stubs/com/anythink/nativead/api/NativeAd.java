// Stand-in for the TopOn mediation SDK (com.anythink): one filled native ad. prepare() makes the given
// views report clicks and the close view report the close; the impression follows on the main looper.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.StandInMediation;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Collections;
import java.util.List;

public class NativeAd {

    public interface DownloadConfirmListener {
        void onDownloadConfirm(Context context, ATAdInfo adInfo, View view, ATNetworkConfirmInfo confirmInfo);
    }

    private final Context context;
    private final ATAdInfo info;
    private final CustomNativeAd content;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(Context context, ATAdInfo info, CustomNativeAd content) {
        this.context = context;
        this.info = info;
        this.content = content;
    }

    public ATAdInfo getAdInfo() {
        return info;
    }

    /** 0: the stand-in serves no app-download ads. */
    public int getAdInteractionType() {
        return 0;
    }

    /**
     * Ignored here, unlike the SDK, which reports download progress of app-download ads to this
     * listener.
     */
    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View adView = renderer.createView(context, 0);
        if (adView == null) {
            return;
        }
        renderer.renderAdView(adView, content);
        if (adView.getParent() == null) {
            view.addView(adView);
        }
    }

    public void prepare(ATNativeAdView view) {
        prepare(view, Collections.<View>singletonList(view), null);
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onAdClicked(view, info);
                    }
                }
            });
        }
        View closeView = content.getExtraInfo() == null ? null : content.getExtraInfo().getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, info);
                    }
                }
            });
        }
        // The impression is reported on the next main-looper turn whatever the view's visibility,
        // unlike the SDK, which waits until the ad is shown on screen.
        StandInMediation.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAdImpressed(view, info);
                }
            }
        });
    }

    /** Unbinds the ad from the view. */
    public void clear(ATNativeAdView view) {
        view.removeAllViews();
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }

    /**
     * Does nothing here, unlike the SDK, which passes resume and pause on to the network's ad.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
