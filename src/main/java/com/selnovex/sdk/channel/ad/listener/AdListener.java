package com.selnovex.sdk.channel.ad.listener;

/**
 * Hears what happens to an ad shown through showAd; ad details come as JSON strings.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdLoadFailed(String error);

    void onAdShow(String adInfo);

    void onAdClose(String adInfo);

    void onAdClicked(String adInfo);

    void onDeeplinkCallback(boolean isSuccess, String adInfo);
}
