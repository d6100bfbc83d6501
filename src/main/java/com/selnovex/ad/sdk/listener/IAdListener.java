/*
 * Callbacks for one ad's life: load success or failure, show or show failure, close, click, and a
 * deeplink result with its success flag.
 */
package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

public interface IAdListener {
    void onAdLoaded();

    void onAdLoadFailed(ErrorInfo errorInfo);

    void onAdShow(AdInfo adInfo);

    void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo);

    void onAdClose(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo);
}
