// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: its ad listener (ad and error info as JSON).
package com.selvora.game.sdk.plugin.ad;

public interface AdListener {
    void onAdLoaded();

    void onAdLoadFailed(String errorInfo);

    void onAdShow(String adInfo);

    void onAdShowFailed(String adInfo, String errorInfo);

    void onAdClose(String adInfo);

    void onAdClicked(String adInfo);

    void onDeeplinkCallback(boolean success, String adInfo);

    void onVideoPlayStart(String adInfo);

    void onVideoPlayEnd(String adInfo);

    void onVideoPlayFailed(String adInfo, String errorInfo);
}
